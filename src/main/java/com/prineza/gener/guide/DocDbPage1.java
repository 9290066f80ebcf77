/*
 * Builds the first page of a database-document wizard: a table of database tables with checkboxes,
 * plus controls to pick a connection file, a target file and a translation option. Choosing a
 * connection file with the 连库 button loads the tables returned by DBUtil.getAllTables into the
 * shared data list. The selection buttons then change only the check flags of those rows. One
 * BtnAction handler serves every top button and tells them apart by button id. The next button
 * moves on only when a row is checked, and DocDbPage2 reads the choices through getSelectTable,
 * getTarFile and isTranslate.
 */
package com.prineza.gener.guide;

import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.CTView;
import com.prineza.gener.bean.TableModel;
import com.prineza.gener.bean.TableTView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.util.Callback;

import javax.swing.filechooser.FileSystemView;

/**
 * 第一个页面
 */
public class DocDbPage1 extends BorderPane {
	private Main main;
	private Label errorInfo;
	private DocDbGuide guide;
	private FileChooser fileChooser;
	private TextArea errorOut;
	private BtnAction action;
	/**
	 * proFile holds the connection properties path and tarFile the output document path; both are
	 * plain text fields, so a path may be typed as well as picked.
	 */
	private TextField proFile, tarFile;
	private TextField tableprefix;
	/**
	 * Rows shown by the table; they are added only by the 连库 action and read by validate,
	 * getSelectTable and the selection buttons.
	 */
	private ObservableList<TableTView> data;
	private TableView<TableTView> table;
	private CheckBox translate;

	public DocDbPage1(Main main, DocDbGuide guide) {
		this.main = main;
		this.guide = guide;
		// 表展示区
		table = new TableView<TableTView>(); /* 表 */
		table.getColumns().addAll(createTableColumns()); /* 列 */
		// Editing must be on for the text field cells of the description column to open; no other
		// column has an editing cell.
		table.setEditable(true);
		data = FXCollections.observableArrayList();
		table.setItems(data);
		/* 响应处理: 表选择 */
		table.setOnMouseClicked(event -> {
			if (table.getSelectionModel().getSelectedItem() == null) {
				return;
			}
			String tablename = table.getSelectionModel().getSelectedItem().getTable();
			if (tablename == null) {
				return;
			}
		});
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		errorInfo = new Label();
		errorInfo.setStyle("-fx-text-fill:red");
		errorOut = new TextArea();
		errorOut.setStyle("-fx-text-fill:red");
		SplitPane splitPane = new SplitPane();
		splitPane.setOrientation(Orientation.HORIZONTAL);
		splitPane.getItems().addAll(table, errorOut);
		// With two items there is one divider, placed at 80% of the width so the table gets most
		// of the space and errorOut the rest.
		splitPane.setDividerPositions(0.8, 0.2);
		setCenter(splitPane);
		/* 控制按钮 */
		// 连接配置路径
		proFile = new TextField();
		// The default is a bare file name with no backslash, so the 连库 action will not preset the
		// chooser's folder from it.
		proFile.setText("jdbc.properties");
		proFile.setPrefWidth(300);
		tarFile = new TextField();
		tarFile.setText("D:\\docDb.doc");
		tarFile.setPrefWidth(300);
		translate = new CheckBox("自动翻译");
		// 第一行: 选择连接, 生成目标, 自动翻译, 提示
		tableprefix = new TextField();
		FlowPane line1 = new FlowPane();
		line1.setHgap(5);
		line1.getChildren().addAll(proFile, crtButton("db", "连库"), new Label("  "), tarFile, crtButton("tar", "目标"), translate, errorInfo);
		// 第二行: 全选, 反选, 清空, 前缀, 快选
		FlowPane line2 = new FlowPane();
		line2.setHgap(5);
		line2.getChildren().addAll(crtButton("qx", "全选"), crtButton("fx", "反选"), crtButton("clear", "清空"), tableprefix, crtButton("quick", "快选"));
		GridPane gp = new GridPane();
		gp.setPadding(new Insets(5));
		gp.setVgap(5);
		gp.setHgap(5);
		// Lets the first row stretch across the grid, giving its FlowPane the full width before it
		// wraps.
		GridPane.setHgrow(line1, Priority.ALWAYS);
		gp.addRow(0, line1);
		gp.addRow(1, line2);
		setTop(gp);
		// 底端提供功能: < back / next >
		setBottom(crtBottomPane());
		// 创建配置文件选择器
		crtFileChooser();
	}

	/**
	 * Returns the four columns in display order; the table name and bean name columns show bean
	 * properties read through PropertyValueFactory, and only the other two get custom cells.
	 */
	private TableColumn[] createTableColumns() {
		// 选择框
		TableColumn<TableTView, Boolean> checkCol = new TableColumn<TableTView, Boolean>("o");
		// Each checkbox follows the ObservableValue returned by getIsCheckPro for the row at that
		// index, not the value from the cell value factory below.
		checkCol.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer, ObservableValue<Boolean>>() {

			@Override
			public ObservableValue<Boolean> call(Integer index) {
				return table.getItems().get(index).getIsCheckPro();
			}
		}));
		checkCol.setCellValueFactory(new PropertyValueFactory<TableTView, Boolean>("isCheck"));
		// Equal minimum and maximum widths fix the checkbox column at 35 pixels, while
		// CONSTRAINED_RESIZE_POLICY shares the remaining width among the other columns.
		checkCol.setMinWidth(35);
		checkCol.setMaxWidth(35);
		TableColumn<TableTView, String> tableCol = new TableColumn<TableTView, String>("表名");
		tableCol.setCellValueFactory(
				new PropertyValueFactory<TableTView, String>("table"));
		TableColumn<TableTView, String> beanCol = new TableColumn<TableTView, String>("BEAN名");
		beanCol.setCellValueFactory(
				new PropertyValueFactory<TableTView, String>("bean"));
		TableColumn<TableTView, String> commCol = new TableColumn<TableTView, String>("描述");
		commCol.setCellValueFactory(
				new PropertyValueFactory<TableTView, String>("comment"));
		commCol.setCellFactory(TextFieldTableCell.forTableColumn());
		// 列
		TableColumn[] colArray = { 
				checkCol ,
				tableCol,
				beanCol,
				commCol
		};
		return colArray;
	}

	/**
	 * Back switches to guide page 1 unconditionally; next switches to page 2 only when validate
	 * passes, and otherwise leaves the prompt in errorInfo.
	 */
	private Node crtBottomPane() {
		FlowPane fp = new FlowPane();
		Button back = new Button("< back　");
		back.setOnAction(event -> main.setMPage(guide.getPage(1)));
		Button next = new Button("　next >");
		next.setOnAction(event -> {
			if (validate()) {
				main.setMPage(guide.getPage(2));
			}
		});
		fp.getChildren().addAll(back, next);
		fp.setAlignment(Pos.CENTER);
		fp.setPadding(new Insets(5));
		return fp;
	}

	/**有效性校验*/
	private boolean validate() {
		// Returns at the first checked row; with an empty list, as before any connection, the loop
		// does nothing and the prompt is shown.
		for (TableTView d : data) {
			if (d.getIsCheck()) {
				return true;
			}
		}
		errorInfo.setText("　请选择表！");
		return false;
	}

	/**
	 * The id doubles as the key BtnAction switches on, and every button made here shares one
	 * handler instance, created on first use.
	 */
	private Node crtButton(String key, String info) {
		Button btn = new Button(info);
		btn.setId(key);
		if (action == null) {
			action = new BtnAction();
		}
		btn.setOnAction(action);
		return btn;
	}

	public void crtSql(ObservableList<CTView> data) {
		for (CTView view : data) {
			
		}
	}

	
	/** 配置文件选择 */
	private void crtFileChooser() {
		fileChooser = new FileChooser();
		// Swing's FileSystemView is used only to find the home directory that serves as the start
		// folder.
		FileSystemView fsv = FileSystemView.getFileSystemView();
		fileChooser.setInitialDirectory(fsv.getHomeDirectory()); // 初始化路径为用户主目录
		fileChooser.getExtensionFilters().addAll(
				new ExtensionFilter("Properties Files(*.properties)", "*.properties"),
				new ExtensionFilter("All Files(*.*)", "*.*")
				);
		fileChooser.setTitle("选择配置文件");
	}
	
	/** 搜寻所有表 */
	private List<TableTView> schAllTables() {
		List<TableTView> rlist = new ArrayList<TableTView>();
		// Each TableModel becomes a new row built from its table name and table info, in the order
		// DBUtil returns them.
		List<TableModel> list = DBUtil.getAllTables();
		for (TableModel tb : list) {
			rlist.add(new TableTView(tb.getTableName(),tb.getTableInfo()));
		}
		return rlist;
	}
	
	/** 获得选择的表 */
	public List<TableTView> getSelectTable(){
		// Builds a new list of the checked rows, in table order, on each call; DocTask calls it
		// when a run starts, so later checkbox changes affect only the next rebuild.
		List<TableTView> reslist = new ArrayList<TableTView>();
		for (TableTView d : data) {
			if (d.getIsCheck()) {
				reslist.add(d);
			}
		}
		return reslist;
	}

	
	public String getTarFile() {
		return tarFile.getText();
	}
	
	/**
	 * Reads the checkbox at call time; DocTask reads it once per generation run.
	 */
	public boolean isTranslate() {
		return translate.selectedProperty().getValue();
	}

	/** 按钮执行操作类 */
	class BtnAction implements EventHandler<ActionEvent> {
		@Override
		public void handle(ActionEvent event) {
			// The cast holds because this handler is installed only by crtButton on Button
			// instances, and the id set there picks the branch.
			Button btn = (Button) event.getSource();
			String key = btn.getId();
			if (key.equals("db")) {
				String path = proFile.getText();
				File f = new File(path);
				// The folder is preset only for an existing file whose path contains a backslash,
				// e.g. C:\cfg\jdbc.properties gives folder C:\cfg and initial name
				// jdbc.properties; a path with only forward slashes keeps the previous folder.
				if (f.exists() && path.lastIndexOf("\\") >= 0) {
					String dir = path.substring(0, path.lastIndexOf("\\"));
					// 以文件路径打开窗口
					fileChooser.setInitialDirectory(new File(dir));
					// 选择当前文件
					String file = path.substring(path.lastIndexOf("\\") + 1);
					fileChooser.setInitialFileName(file);
				}
				// A cancelled dialog returns null, leaving the path, the connection and the rows
				// unchanged.
				File choose = fileChooser.showOpenDialog(main.getStage());
				if (choose != null) {
					proFile.setText(choose.getAbsolutePath());
					DBUtil.setDBConnectProperties(choose);
					errorInfo.setText("　连库成功^-^");
					// Rows are appended without clearing data, so connecting a second time lists
					// the same tables again.
					List<TableTView> tbsList = schAllTables();
					for (TableTView tb : tbsList) {
						data.add(tb);
					}
					return;
		        }
			} else if (key.equals("tar")) {
				// Reuses the configuration file chooser, so its .properties filter and initial
				// directory also apply when picking the target; a new file may be named.
				File choose = fileChooser.showSaveDialog(main.getStage());
				if (choose != null) {
					tarFile.setText(choose.getAbsolutePath());
				}
			} else if (key.equals("qx")) {
				for (TableTView d : data) {
					d.setIsCheck(true);
				}
			} else if (key.equals("fx")) {
				for (TableTView d : data) {
					// Inverts each row's flag on its own, so checked rows become unchecked and the
					// rest become checked.
					d.setIsCheck(!d.getIsCheck());
				}
			} else if (key.equals("clear")) {
				for (TableTView d : data) {
					d.setIsCheck(false);
				}
			} else if (key.equals("quick")) {
				// Adds matches without unchecking others: prefix sys_ checks sys_user and leaves
				// order as it was, and an empty prefix matches every table because startsWith("")
				// is true.
				String prefix = tableprefix.getText();
				for (TableTView d : data) {
					if (d.getTable().startsWith(prefix)) {
						d.setIsCheck(true);
					}
				}
			}
		}
	}
}
