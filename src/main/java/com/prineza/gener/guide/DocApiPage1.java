/*
 * First wizard page: it lets the user pick a source directory and an output directory with one
 * shared directory chooser, shows the source directory as a tree of Doc items, and records which
 * nodes are selected plus a translate flag. The project browse button rebuilds the tree through
 * recursive crtTree. The next button moves to page 2 only after validate sees at least one
 * selected node. Page 2 reads the two paths, the selected items and the checkbox through the
 * public getters, so these controls are the state the two pages share.
 */
package com.prineza.gener.guide;

import com.prineza.gener.Main;

import java.io.File;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.DirectoryChooser;

import javax.swing.filechooser.FileSystemView;

/**
 * 导航页1
 * 功能: 基于项目源码，解析类体系结构并保存到目标目录下
 * 结构: Main->DocApiGuide->DocApiPage1
 */
public class DocApiPage1 extends BorderPane {

    /**
     * Owner used to switch pages and as the parent stage for the chooser and alerts.
     */
    private Main main;
    private Label errorInfo;
    /**
     * Guide that supplies page 2 when next succeeds.
     */
    private DocApiGuide guide;

    private DirectoryChooser directoryChooser;
    private TextField projectPath;
    private TextField targetPath;
    /**
     * One handler instance, created on first use by crtButton and shared by all three top buttons;
     * it dispatches on the button id.
     */
    private BtnAction action;
    private CheckBox translate;

    private TreeView<Doc> tree;
    /**
     * Tree root. It holds an empty Doc until a project directory is picked, then gets a label with
     * the chosen path and a single child for that directory.
     */
    TreeItem<Doc> rootItem = new TreeItem<Doc>((new Doc()));
    /**
     * Icons are loaded from classpath resources when the page is constructed: proj for the root,
     * pack for directories and java for every non-directory entry.
     */
    private Image projIcon = new Image(getClass().getResourceAsStream("/com/prineza/gener/ico/proj.png"));
    private Image packIcon = new Image(getClass().getResourceAsStream("/com/prineza/gener/ico/pack.png"));
    private Image javaIcon = new Image(getClass().getResourceAsStream("/com/prineza/gener/ico/java.png"));

    public DocApiPage1(Main main, DocApiGuide guide) {
        this.main = main;
        this.guide = guide;

        FlowPane top = new FlowPane();
        top.setHgap(5);
        top.setPadding(new Insets(5));
        // Initial text only; both browse buttons also open the chooser at this folder when it
        // exists.
        projectPath = new TextField("D:\\workspaces\\SsmGener\\src");
        projectPath.setMinWidth(300);
        projectPath.setEditable(false);//只能通过“浏览”导航路径
        targetPath = new TextField("D:\\");
        targetPath.setMinWidth(300);
        targetPath.setEditable(false);
        translate=new CheckBox("自动翻译");

        // The ids given here (project, target, help) are the keys BtnAction switches on.
        top.getChildren().addAll(
                crtLabel(" "), projectPath,crtButton("project", "浏览..."),
                crtLabel(" "), targetPath, crtButton("target", "浏览..."),
                crtLabel(" "), translate,crtButton("help", "?"));
        this.setTop(top);

        rootItem.setExpanded(true);
        tree = new TreeView<Doc>(rootItem);
        // Multiple selection lets one run produce one document per selected module, since page 2
        // iterates all selected items.
        tree.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);//支持多选
        tree.setEditable(true);
        tree.setRoot(rootItem);
        tree.setShowRoot(true);
        this.setCenter(tree);

        errorInfo = new Label();
        errorInfo.setStyle("-fx-text-fill:red");
        this.setBottom(crtBottomPane());

        // The chooser must exist before any browse button is pressed, because BtnAction uses it
        // directly.
        crtDirectoryChooser();
    }

    /**
     * 创建Label
     */
    private Node crtLabel(String txt) {
        Label label = new Label(txt);
        label.setAlignment(Pos.CENTER_RIGHT);
        return label;
    }

    /**
     * 创建文件浏览器
     */
    private void crtDirectoryChooser() {
        directoryChooser = new DirectoryChooser();
        FileSystemView fsv = FileSystemView.getFileSystemView();
        // The starting folder is the user's home directory as reported by Swing's FileSystemView;
        // BtnAction later replaces it with the project path when that path exists.
        directoryChooser.setInitialDirectory(fsv.getHomeDirectory());
        directoryChooser.setTitle("选择项目路径");
    }

    /**
     * 创建操作窗格
     */
    private Node crtBottomPane() {
        FlowPane fp = new FlowPane(5, 0);
        Button back = new Button("< back　");
        // This is the first page, so back has no action and stays disabled.
        back.setOnAction((event) -> {
        });
        back.setDisable(true);
        Button next = new Button("　next >");
        next.setOnAction((event) -> {
            // Navigation happens only when validate passes; on failure validate has already shown
            // an alert and the page stays.
            if (validate()) {
                main.setMPage(guide.getPage(2));
            }
        });
        fp.getChildren().addAll(back, next);
        fp.setAlignment(Pos.CENTER);
        fp.setPadding(new Insets(5));
        return fp;
    }

    /**
     * 表单验证标志
     */
    private boolean validate() {
        // getSelectedIndex is -1 only when nothing is selected, so any single selected node, the
        // root included, passes.
        if(tree.getSelectionModel().getSelectedIndex()==-1){
            this.alert("功能校验", "请选择模块。");
            return false;
        }
        return true;
    }

    /**
     * 创建按钮
     */
    private Node crtButton(String key, String info) {
        Button btn = new Button(info);
        btn.setId(key);
        // Creating the handler only once means every button made here shares the same instance.
        if (action == null) {
            action = new BtnAction();
        }
        btn.setOnAction(action);
        return btn;
    }

    /**
     * 按钮事件
     */
    class BtnAction implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            Button btn = (Button) event.getSource(); // 通过事件获得按钮对象
            String key = btn.getId();// 按钮的ID标志
            // Both browse branches start the chooser at the current project path, including the
            // target branch.
            String path = projectPath.getText();
            if (key.equals("project")) {//选择项目根路径
                File f = new File(path);
                if(f.exists()){
                    directoryChooser.setInitialDirectory(f);
                }
                // showDialog waits for the user and returns null on cancel; in that case the tree
                // and both fields stay unchanged.
                File choose = directoryChooser.showDialog(main.getStage());
                if (choose != null) {
                    // The old tree is cleared first so that repeated picks do not stack copies
                    // under the root.
                    rootItem.getChildren().clear();//TAG 清除树节点
                    rootItem.setValue(new Doc("项目路径[" + choose.getAbsolutePath() + "]", ""));
                    rootItem.setGraphic(new ImageView(projIcon));//项目图标
                    // For D:\p\src the root reads 项目路径[D:\p\src] with an empty path, and crtTree
                    // adds one child named src that holds the whole directory tree.
                    crtTree(rootItem, choose, 0);
                    projectPath.setText(choose.getAbsolutePath());
                }
            } else if (key.equals("target")) {//选择保存路径
                File f = new File(path);
                if(f.exists()){
                    directoryChooser.setInitialDirectory(f);
                }
                File choose = directoryChooser.showDialog(main.getStage());
                if (choose != null) {
                    targetPath.setText(choose.getAbsolutePath());
                }
            } else if(key.equals("help")){//使用说明
                alert("类设计工具使用说明",
                        "①选择项目SRC路径，如“D:\\...\\src”，\r\n"+
                                "　maven项目请使用“D:\\...\\src\\main\\java”\r\n"+
                                "②展开包节点选择模块，可多选，不要同时选择父子包。");
            }
        }
    }

    /**
     * 构建树形结构<br>
     * 构建顺序：父→子
     */
    private void crtTree(TreeItem<Doc> rootItem, File root, int n) {
        // n is the depth of the parent being filled: 0 for the root and 1 for the picked
        // directory, so only those two levels start expanded and deeper packages stay collapsed
        // until opened.
        if (n < 2) {//根节点--项目路径
            rootItem.setExpanded(true);
        }
        // Each call creates one node for the given file and attaches it under the given parent, so
        // the tree has exactly one item per directory or file below the chosen path.
        Doc doc = new Doc(root);
        TreeItem<Doc> depNode;
        if (root.isDirectory()) {//目录
            depNode = new TreeItem<Doc>(doc, new ImageView(packIcon));
        } else {//文件
            // Every non-directory gets the java icon, whatever its extension.
            depNode = new TreeItem<Doc>(doc, new ImageView(javaIcon));
        }
        rootItem.getChildren().add(depNode);
        if (root.isDirectory()) {//目录
            File[] files = root.listFiles();
            // listFiles returns null when the directory cannot be read, and that case is treated
            // as empty.
            for (File f : files == null ? new File[0] : files) {
                crtTree(depNode, f, n + 1);
            }
        } else {//文件
            return;
        }
    }

    /**
     * 获取选择模块清单
     */
    public ObservableList<TreeItem<Doc>> getSelectModule() {
        // Returns the selection model's live list, so page 2 sees whatever is selected when it
        // iterates; the root can be among the items, and its Doc has an empty path.
        return tree.getSelectionModel().getSelectedItems();
    }

    /**
     * 获取项目路径
     */
    public String getSrcPath() {
        return projectPath.getText();
    }

    /**
     * 获取保存路径
     */
    public String getTarPath() {
        return targetPath.getText();
    }

    /**
     * 是否翻译
     */
    public boolean isTranslate(){
        // Page 2 reads this to decide whether to translate descriptions.
        return translate.selectedProperty().getValue();
    }

    /**
     * 消息窗
     */
    public void alert(String header, String message) {
        // 弹出新窗口，必须关闭才能操作原窗口
        Alert dialog = new Alert(Alert.AlertType.INFORMATION);
        dialog.setTitle("信息");
        dialog.setHeaderText(header);
        dialog.setContentText(message);
        dialog.initOwner(main.getStage()); // 绑定模态对话框，在父窗口没有集合前不能进行原窗口操作
        // show() returns at once instead of waiting, so validate returns false while the alert is
        // still open.
        dialog.show();
    }

    /**
     * 树型菜单数据结构
     */
    class Doc {
        /**
         * name is the text the tree displays through toString; path is the absolute path that page
         * 2 walks.
         */
        private final SimpleStringProperty name;
        private final SimpleStringProperty path;
        /**
         * Starts as true, so both string constructors count as directories; only the File
         * constructor sets it from the file system.
         */
        private boolean isdirectory = true;

        public Doc() {
            this.name = new SimpleStringProperty("");
            this.path = new SimpleStringProperty("");
        }

        public Doc(String name, String path) {
            this.name = new SimpleStringProperty(name);
            this.path = new SimpleStringProperty(path);
        }

        public Doc(File root) {
            String p = root.getAbsolutePath();
            this.path = new SimpleStringProperty(p);
            isdirectory = root.isDirectory();
            // Keeps the text after the last separator, e.g. D:\ws\src\com gives com; a path ending
            // in a separator, such as a drive root, gives an empty name.
            p = p.substring(p.lastIndexOf(File.separator) + 1);
            this.name = new SimpleStringProperty(p);
        }

        public String getName() {
            return this.name.get();
        }

        public void setName(String fName) {
            name.set(fName);
        }

        public String getPath() {
            return this.path.get();
        }

        public void setPath(String fName) {
            path.set(fName);
        }

        /**
         * The TreeView's default cells display this value, so the name is what the user sees.
         */
        public String toString() {
            return this.name.getValue();
        }
    }

}
