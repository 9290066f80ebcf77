/*
 * Builds the JavaFX main window: a BorderPane with a menu bar on top and a center area that is
 * replaced whenever a code or document menu item is chosen. start stores the stage and this
 * instance, then crtMenu creates the menus and gives each generator item its numeric code as a
 * string id and an icon from getImg. All of those items share one MenuAction, which parses the id
 * back to the code, builds the matching guide with this Main, and passes that guide's getPage(1)
 * to setMPage. Each guide is handed the Main instance, which exposes setMPage and getStage.
 */
package com.prineza.gener;

import com.prineza.gener.guide.CTGuide;
import com.prineza.gener.guide.DocApiGuide;
import com.prineza.gener.guide.DocCppApiGuide;
import com.prineza.gener.guide.DocDbGuide;
import com.prineza.gener.guide.GSSHGuide;
import com.prineza.gener.guide.GSSMGuide;
import com.prineza.gener.guide.GSSMUtil;

import java.io.IOException;
import java.net.URL;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

// 主类的顶级容器为BorderPane类
public class Main extends Application{
	// 定义窗口
	private Stage stage;
	/**
	 * Set to this in start. The inner MenuAction reads it because its own "this" is the handler,
	 * not Main. It stays null until start runs.
	 */
	private Main main;
	// 定义主容器
	private BorderPane lgPane;
	
	/**
	 * These codes are used both as menu item ids, in string form, and as switch keys in MenuAction
	 * and getImg. They only need to be distinct; their values do not set the menu order.
	 */
	private static final int MENU_CODE_SSH = 1;// 生成SSH项目
	private static final int MENU_CODE_SSM = 2;// 生成SSM项目
	private static final int MENU_DATA_TABLE = 3;// 快速建表
	private static final int MENU_DOC_CLASS = 4;// 类设计文档
	private static final int MENU_DOC_CPPCLASS = 6;// CPP类设计文档
	private static final int MENU_DOC_DB = 5;// 数据库设计文档
	
	/**
	 * One instance handles every code and document item. Items without an id, such as exit, help
	 * and about, never get this handler.
	 */
	class MenuAction implements EventHandler<ActionEvent>{
		@Override
		public void handle(ActionEvent event) {
			MenuItem mi = (MenuItem)event.getSource();
			// parseInt throws NumberFormatException on a null or non-numeric id, so any item given
			// this handler must first get a setId with one of the codes.
			int id = Integer.parseInt(mi.getId());
			switch (id) {
			case MENU_CODE_SSH://生成SSH项目
				// A new guide object is built on each selection, and page 1 is always the entry
				// page.
				setMPage(new GSSHGuide(main).getPage(1));
				break;
			case MENU_CODE_SSM://生成SSM项目
				setMPage(new GSSMGuide(main).getPage(1));
				break;
			case MENU_DATA_TABLE://快速建表
				setMPage(new CTGuide(main).getPage(1));
				break;
			case MENU_DOC_CLASS://类设计文档
				setMPage(new DocApiGuide(main).getPage(1));
				break;
			case MENU_DOC_CPPCLASS://CPP类设计文档
				setMPage(new DocCppApiGuide(main).getPage(1));
				break;
			case MENU_DOC_DB://数据库设计文档
				setMPage(new DocDbGuide(main).getPage(1));
				break;
			// An unknown code leaves the current center page as it is.
			default:
				break;
			}
		}
	}
	
	public static void main(String[] args) {
		launch(args);
	}
	// 重写start函数
	@Override
	public void start(Stage stage) throws Exception {
		// Kept so the exit item and getStage can reach the window later.
		this.stage = stage;
		this.main = this;
		// 设置窗口名称
		stage.setTitle("JM代码生成器");
		// 主容器区域设置
		lgPane = new BorderPane();
		// 设置上面的菜单
		lgPane.setTop(crtMenu());
		
		// Opens at 1000 by 600 pixels.
		Scene scene = new Scene(lgPane, 1000, 600);
		
		stage.setScene(scene);
		stage.show();
	}
	
	// 设置窗口上的菜单
	private Node crtMenu() {
		MenuBar bar = new MenuBar();

		MenuAction menuAction = new MenuAction();
		MenuItem mi;
		
		Menu file = new Menu("文件");
		MenuItem miClose = new MenuItem("退出");
		// Exit only closes this stage.
		miClose.setOnAction(e -> stage.close());
		file.getItems().add(miClose);
		
		Menu pro = new Menu("代码");
		mi = new MenuItem("生成Struts1+Spring+Hibernate...", getImg(MENU_CODE_SSH));
		// For example, the id "1" is parsed back to MENU_CODE_SSH in MenuAction.
		mi.setId("" + MENU_CODE_SSH);
		mi.setOnAction(menuAction);
		pro.getItems().add(mi);
		
		mi = new MenuItem("生成Springmvc+Spring+Mybatis...", getImg(MENU_CODE_SSM));
		mi.setId("" + MENU_CODE_SSM);
		mi.setOnAction(menuAction);
		pro.getItems().add(mi);
		
		Menu data = new Menu("数据");
		mi = new MenuItem("快速建表", getImg(MENU_DATA_TABLE));
		mi.setId("" + MENU_DATA_TABLE);
		mi.setOnAction(menuAction);
		data.getItems().add(mi);
		
		Menu doc = new Menu("文档");
		mi = new MenuItem("类设计文档", getImg(MENU_DOC_CLASS));
		mi.setId("" + MENU_DOC_CLASS);
		mi.setOnAction(menuAction);
		doc.getItems().add(mi);
		mi = new MenuItem("CPP类设计文档", getImg(MENU_DOC_CPPCLASS));
		mi.setId("" + MENU_DOC_CPPCLASS);
		mi.setOnAction(menuAction);
		doc.getItems().add(mi);
		mi = new MenuItem("数据库设计文档", getImg(MENU_DOC_DB));
		mi.setId("" + MENU_DOC_DB);
		mi.setOnAction(menuAction);
		doc.getItems().add(mi);
		
		Menu help = new Menu("帮助");
		MenuItem miHelp = new MenuItem("帮助");
		MenuItem miGuanyu = new MenuItem("关于");
		// No action is set on help or about, so selecting them does nothing.
		help.getItems().addAll(miHelp, miGuanyu);
		
		bar.getMenus().addAll(file, pro, data, doc, help);
	    
		return bar;
	}
	
	/**
	 * Takes a menu item's number. Returns null for an unlisted number, a missing resource or a read
	 * failure, and the menu item then shows text only. Paths are absolute, so they resolve from the
	 * classpath root. Both class-document items show doc.png.
	 */
	private Node getImg(int img) {
		URL imgPath = null;
		switch (img) {
		case MENU_CODE_SSH:
			imgPath = GSSMUtil.class.getResource("/com/prineza/gener/ico/ssh.png");
			break;
		case MENU_CODE_SSM:
			imgPath = GSSMUtil.class.getResource("/com/prineza/gener/ico/maven.png");
			break;
		case MENU_DATA_TABLE:
			imgPath = GSSMUtil.class.getResource("/com/prineza/gener/ico/java.png");
			break;
		case MENU_DOC_CLASS:
			imgPath = GSSMUtil.class.getResource("/com/prineza/gener/ico/doc.png");
			break;
		case MENU_DOC_DB:
			imgPath = GSSMUtil.class.getResource("/com/prineza/gener/ico/db.png");
			break;
		case MENU_DOC_CPPCLASS:
			imgPath = GSSMUtil.class.getResource("/com/prineza/gener/ico/doc.png");
			break;
		default:
			break;
		}

		try {
			if (imgPath == null) {
				return null;
			}
			// The Image is read straight from the resource stream.
			return new ImageView(new Image(imgPath.openStream()));
		} catch (IOException e) {
			// An IOException from openStream is printed, and control falls through to return null,
			// so the item shows no icon.
			e.printStackTrace();
		}

		return null;
	}
	// 设置加载
	public void setMPage(Node page){
		lgPane.setCenter(page);
	};
	/**
	 * Returns the window stored in start, or null before start has run.
	 */
	public Stage getStage() {
		return stage;
	}
}
