/*
 * Second wizard page: building it fires its rebuild button, which starts a DocTask on a new thread
 * and streams the task's progress messages into a list. The task reads the paths, selected modules
 * and translate flag from page 1. It walks each selected directory to collect package names and
 * parsed classes, can translate their descriptions through the remote translation client, renders
 * them with the DocApi.txt FreeMarker template and saves one file per module. The task writes the
 * outer srcPath field and getPackage reads it, so srcPath must be set before the walk begins. The
 * copy button puts the selected lines, or all lines, on the clipboard.
 */
package com.prineza.gener.guide;

import com.baidu.translate.TransApi;
import com.prineza.gener.CppClassUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.Member;
import com.prineza.gener.bean.Method;
import com.prineza.gener.bean.MethodParam;
import com.prineza.gener.bean.MyClass;
import com.prineza.toolkit.DateTransfer;
import com.prineza.toolkit.FileUtil;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导航页2
 * 功能: 显示执行结果，并提供保存
 * 结构: Main->DocApiGuide->DocApiPage2
 */
public class DocApiPage2 extends BorderPane {

    private Main main;
    private DocApiGuide guide;
    private Label errorInfo;

    /**
     * Holds one line per progress message, in arrival order; the copy button reads from it.
     */
    private ListView<String> list;
    ObservableList<String> data;
    private Button rebuild;

    // 百度翻译appid
    private static final String APP_ID = "YOUR_APP_ID";
    // 百度翻译key
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
    /**
     * Created in the constructor; because the field is static, tran uses the client from the most
     * recently constructed page.
     */
    private static TransApi api;

    private BtnAction action;
    /**
     * Set by the task before the walk; getPackage strips this prefix from each directory path.
     */
    private String srcPath;
    private String tarPath;

    public DocApiPage2(Main main, DocApiGuide guide) {
        this.main = main;
        this.guide = guide;
        list = new ListView<String>();
        list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);//支持多选
        data = FXCollections.observableArrayList();
        list.setItems(data);

        this.setCenter(list);
        this.setBottom(crtBottomPane());

        api = new TransApi(APP_ID, SECURITY_KEY);

        // Generation starts as soon as the page is built; rebuild must already have been assigned
        // by crtBottomPane above.
        rebuild.fire();
    }

    /**
     * 创建操作窗格
     */
    private Node crtBottomPane() {
        FlowPane fp = new FlowPane();
        Button back = new Button("< back　");
        back.setOnAction((event) -> {
            // Returns to page 1, where the selection can be changed before pressing rebuild again.
            main.setMPage(guide.getPage(1));
        });
        rebuild = new Button("rebuild");
        rebuild.setOnAction((event) -> {
            // Removes the previous run's lines before a new run starts.
            data.clear();
            DocTask task = new DocTask();
            // 生成期间不可重新生成
            rebuild.disableProperty().bind(task.runningProperty());
            // Each message change appends the new value on the FX thread; a message equal to the
            // previous one fires no change and is not listed.
            task.messageProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    data.add(newValue);
                }
            });
            // 启动提示线程，更新任务进度。
            new Thread(task).start();
        });
        Button finish = new Button("finish");
        finish.setOnAction((event) -> {
            // Finish swaps the main view for an empty pane.
            main.setMPage(new Pane());
            // FIXME 结束运行
        });
        fp.getChildren().addAll(back, rebuild,crtButton("copy", "复制"), finish);
        fp.setAlignment(Pos.CENTER);
        fp.setPadding(new Insets(5));
        return fp;
    }

    /**
     * 创建按钮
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

    /**
     * 按钮事件
     */
    class BtnAction implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent event) {
            Button btn = (Button) event.getSource(); // 通过事件获得按钮对象
            String key = btn.getId();// 按钮的ID标志
            if (key.equals("copy")) {// 复制到剪贴板
                // With nothing selected the whole list is copied; e.g. lines A and B give
                // A\r\nB\r\n, and an empty list gives an empty string.
                if(list.getSelectionModel().getSelectedItems().size()==0){
                    list.getSelectionModel().selectAll();
                }
                String res="";
                ObservableList<String> strl=list.getSelectionModel().getSelectedItems();
                for (String s : strl) {
                    res+=s+"\r\n";
                }
                // 获取剪贴板内容
                Clipboard clipboard = Clipboard.getSystemClipboard();
                ClipboardContent clipboardContent = new ClipboardContent();
                // 把字符内容存入剪贴板
                clipboardContent.putString(res);
                // 重新改写剪贴板内容
                clipboard.setContent(clipboardContent);
            }
        }
    }

    /**
     * Background task that reaches the UI only through updateMessage inside message; the listener
     * in crtBottomPane turns those updates into list lines.
     */
    class DocTask extends Task<Object> {
        @Override
        protected Object call() throws Exception {
            // 读取第一页的设置
            DocApiPage1 page1 = (DocApiPage1) guide.getPage(1);
            srcPath = page1.getSrcPath();
            tarPath = page1.getTarPath();
            boolean trans = page1.isTranslate();
            // Published through the static MyClass.prePath before any class is parsed.
            MyClass.prePath = srcPath;
            String tcode = "UTF-8";
            Template docApiTp;
            try {
                // 初始化模板
                Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
                // Templates load from the classpath folder next to Main, so DocApi.txt must be
                // packaged under /com/prineza/gener/res/.
                cfg.setClassForTemplateLoading(Main.class, "/com/prineza/gener/res/");
                docApiTp = cfg.getTemplate("DocApi.txt", "UTF-8");

                ObservableList<TreeItem<DocApiPage1.Doc>> list = page1.getSelectModule();
                // 按模块输出
                for (TreeItem<DocApiPage1.Doc> obj : list) {
                    DocApiPage1.Doc doc = obj.getValue();
                    // 获取包和类清单
                    List<String> packageList = new ArrayList<>();
                    List<MyClass> classList = new ArrayList<>();
                    // New lists for each module keep every output file limited to that module's
                    // packages and classes.
                    crtJavaDoc(new File(doc.getPath()), packageList, classList);
                    if (trans) {// 英->中
                        for (MyClass cls : classList) {
                            translateInfo(cls);
                        }
                    }
                    // 渲染模板
                    Map<String, Object> root = new HashMap<String, Object>();
                    // The template sees the two lists under the names packages and classes.
                    root.put("packages", packageList);
                    root.put("classes", classList);
                    // The rendered text is saved as the module name followed by javaapi.doc in the
                    // target folder, e.g. module service with target D:\out gives
                    // D:\out\servicejavaapi.doc.
                    StringWriter out = new StringWriter();
                    docApiTp.process(root, out);
                    // 保存
                    FileUtil.save(out.toString(), tarPath + File.separator + doc.getName() + "javaapi.doc", tcode);
                }
            } catch (Exception e) {
                // Any failure stops the remaining modules, posts a [生成失败] line and skips the
                // completion line.
                e.printStackTrace();
                message("[生成失败]" + e);
                return null;
            }
            // Reached only after every selected module has been saved.
            message("[完成生成]" + DateTransfer.timeToString() + " =============================================================");
            return null;
        }

        /**
         * 自动翻译短语
         */
        private void translateInfo(MyClass cls) {
            // Each description is replaced by a translation of its existing text or, when that
            // text is empty, of the element's name (for a parameter, its type).
            message("自动翻译" + cls.getAbsname());
            //类
            cls.setInfo(tran(cls.getInfo(), cls.getName()));
            //成员
            if (cls.getMembers() != null) {
                for (Member mem : cls.getMembers()) {
                    mem.setMemberInfo(tran(mem.getMemberInfo(), mem.getMemberName()));
                }
            }
            //方法
            if (cls.getMethods() != null) {
                for (Method meth : cls.getMethods()) {
                    meth.setMethodInfo(tran(meth.getMethodInfo(), meth.getMethodName()));
                    if (meth.getParamList() == null) {
                        continue;
                    }
                    for (MethodParam mp : meth.getParamList()) {
                        mp.setInfo(tran(mp.getInfo(), mp.getType()));
                    }
                }
            }
        }

        private String tran(String info1, String info2) {
            // Removes every occurrence of This, The, is and { and trims; if nothing is left, the
            // name is translated instead. When both inputs are null or empty the result is empty,
            // so the single-argument tran never receives an empty string from here.
            if (info1 != null) {
                info1 = info1.replace("This", "").replace("The", "").replace("is", "")
                        .replace("{", "").trim();
                if (info1.length() < 1) {
                    info1 = "";//去除"{inherit Doc}"等系统自动生成的无效注解
                }
            }
            if (info1 != null && !"".equals(info1)) {
                return tran(info1);
            } else {
                if (info2 != null && !"".equals(info2)) {
                    return tran(info2);
                }
            }
            return "";
        }

        private String tran(String info2) {
            String res = "";
            // Splits camel case before translating: a space goes before each character below 'a'
            // that is followed by one at or above 'a', so getName becomes get Name and HTMLParser
            // becomes HTML Parser. The last character is appended after the loop, so the input
            // must be non-empty.
            for (int i = 0; i < info2.length() - 1; i++) {
                if (info2.charAt(i) < 'a' && info2.charAt(i + 1) >= 'a') {
                    res += " ";
                }
                res += info2.charAt(i);
            }
            res += info2.charAt(info2.length() - 1);
            // The source language is auto-detected and the target is zh; the reply is JSON text.
            String zh = api.getTransResult(res, "auto", "zh");
            // 解析json
            JSONObject o = new JSONObject(zh);
            // 翻译失败（如密钥无效、超出额度）时保留原文
            if (!o.has("trans_result")) {
                return info2;
            }
            // Only the dst of the first result is used.
            JSONArray jarr = (JSONArray) o.get("trans_result");
            zh = ((JSONObject) jarr.get(0)).get("dst").toString();
            // Turns the reply into an identifier-like form: trimmed, spaces to underscores, dots
            // removed, upper-cased; e.g. a reply of get name. becomes GET_NAME.
            zh = zh.trim().replaceAll(" ", "_").replaceAll("\\.", "").toUpperCase();
            return zh;
        }

        /**
         * 遍历目录，递归搜索java后缀的文件并解析
         */
        private void crtJavaDoc(File doc, List<String> packageList, List<MyClass> classList) {
            // Every directory, the selected module included, adds its package name before its
            // children are visited, so a parent package comes before its subpackages.
            if (doc.isDirectory()) {
                String pack = getPackage(doc.getAbsolutePath());
                packageList.add(pack);
                message("解析包" + pack);
                File[] files = doc.listFiles();
                for (File d : files == null ? new File[0] : files) {
                    crtJavaDoc(d, packageList, classList);
                }
            } else {
                // Files that do not end in .java are skipped without a message.
                if (!doc.getAbsolutePath().endsWith(".java")) {
                    return;
                }
                MyClass cls = CppClassUtil.parseJava(doc.getAbsolutePath(), "UTF-8");
                // A null parse result skips the file without a message.
                if (cls == null) {
                    return;
                }
                message("解析类" + cls.getAbsname());
                classList.add(cls);
            }
        }

        /**
         * 根据绝对路径生成包名
         */
        private String getPackage(String path) {
            // e.g. srcPath "D:\ws\src" with path "D:\ws\src\com\a" gives "com.a"; srcPath
            // itself gives "".
            String absPath = path.substring(Math.min(srcPath.length() + 1, path.length()));
            // Both separator styles become dots, so Windows and Unix paths give the same package
            // name.
            absPath = absPath.replaceAll("/", ".");
            absPath = absPath.replaceAll("\\\\", ".");
            return absPath;
        }

        public void message(String info) {
            this.updateMessage(info);
            try {
                // updateMessage coalesces rapid updates for the FX thread; the 100 ms pause lets
                // each message reach the listener as its own line, and it adds 100 ms to the run
                // for every message.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
