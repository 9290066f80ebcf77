/*
 * Final wizard step that runs code generation on a background thread and shows its progress lines
 * in a list. The constructor builds the list and buttons, then fires rebuild at once, so
 * generation starts as soon as the page is built. GSSMTask reads page 3's ticked tables, loads
 * each model and calls the GSSMUtil step for every output the config enables; a listener on the
 * task's message property appends each reported line to the list.
 */
package com.prineza.gener.guide;

import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.TableModel;
import com.prineza.gener.bean.TableTView;
import com.prineza.toolkit.DateTransfer;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;

public class GSSMPage4 extends BorderPane {

  private Main main;
  private GSSMGuide guide;
  private ListView<String> list;
  ObservableList<String> data;

  private Button rebuild;
  public GSSMPage4(Main main, GSSMGuide guide) {
    this.main = main;
    this.guide = guide;

    list = new ListView();
    data = FXCollections.observableArrayList();
    list.setItems(data);
    setCenter(list);

    setBottom(crtBottomPane());
    // rebuild is only assigned inside crtBottomPane, so this call must come after setBottom.
    rebuild.fire();
  }

  private Node crtBottomPane() {
    FlowPane fp = new FlowPane();

    Button back = new Button("< back　");
    back.setOnAction(event -> {
      main.setMPage(guide.getPage(3));
    });

    rebuild = new Button("rebuild");
    rebuild.setOnAction(event -> {

      Task<Object> task = new GSSMTask();
      // The listener runs on the JavaFX thread as the message property changes, adding each new
      // message as a list row.
      task.messageProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable,
            String oldValue, String newValue) {
          data.add(newValue);
        }
      });
      // A failure adds one row with the exception; rows already shown stay.
      task.setOnFailed(e -> data.add("[生成失败]" + task.getException()));
      new Thread(task).start();
    });

    Button finish = new Button("finish");
    finish.setOnAction(event -> {
      // Finishing swaps the main view for an empty pane.
      main.setMPage(new Pane());
    });

    fp.getChildren().addAll(//
        back, rebuild, finish //
    );
    fp.setAlignment(Pos.CENTER);
    fp.setPadding(new Insets(5));

    return fp;
  }

  class GSSMTask extends Task<Object> {
    @Override
    protected Object call() throws Exception {
      GSSMConfig cfg = guide.getCfg();
      GSSMPage3 page3 = (GSSMPage3) guide.getPage(3);
      List<TableTView> list = page3.getSelectTable();
      List<TableModel> tlist = new ArrayList<TableModel>();
      for (TableTView tb : list) {
        TableModel tm = DBUtil.getTableModel(tb.getTable());
        // The bean name comes from the page-3 row and replaces the model's own.
        tm.setTableBean(tb.getBean());
        tlist.add(tm);
      }

      GSSMUtil gssm = new GSSMUtil(cfg, this);

      // Steps run in a fixed order (JSP, controller, bean and mapper, service, Spring MVC, Spring,
      // MyBatis), each gated by its own config flag.
      if (cfg.GSSM_JSP) {
        message("[生成JSP]" + DateTransfer.timeToString());
        // Task.updateMessage merges updates that arrive before the JavaFX thread reads them, so
        // these short pauses give the listener a chance to see each message as its own row.
        Thread.sleep(10);
        for (TableModel tm : tlist) {
          gssm.crtJsp(tm);
        }
        gssm.crtJspIndex(tlist);
        Thread.sleep(10);
      }

      if (cfg.GSSM_CTRL) {
        message("[生成Controller]" + DateTransfer.timeToString());
        Thread.sleep(10);
        for (TableModel tm : tlist) {
          gssm.crtController(tm);
          Thread.sleep(10);
        }
      }

      if (cfg.GSSM_BEAN) {
        message("[生成BEAN & Mapper]" + DateTransfer.timeToString());
        Thread.sleep(10);
        for (TableModel tm : tlist) {
          gssm.crtBean(tm);
        }
      }

      if (cfg.GSSM_SERDAO) {
        message("[生成SERDAO]" + DateTransfer.timeToString());
        Thread.sleep(10);

        // Service generation and the MyBatis mapper step take the whole table list in one call
        // rather than one table at a time.
        gssm.crtService(tlist);
        Thread.sleep(10);
      }

      if (cfg.GSSM_SPRINGMVC) {
        message("[添加springmvc配置]" + DateTransfer.timeToString());
        Thread.sleep(10);
        gssm.addSpringMVCXml();
        Thread.sleep(10);
      }

      if (cfg.GSSM_SPRINGXML) {
        message("[添加Spring配置]" + DateTransfer.timeToString());
        Thread.sleep(10);
        gssm.addSpringXml();
        Thread.sleep(10);
      }

      if (cfg.GSSM_MYBATISXML) {
        message("[添加Mybatis配置]" + DateTransfer.timeToString());
        Thread.sleep(10);
        gssm.addMybatisXml_Mapper(tlist);
        Thread.sleep(10);
      }

      message("[完成生成]" + DateTransfer.timeToString() + " =============================================================");
      return null;
    }

    public void message(String info) {
      updateMessage(info);
    }
  }
}
