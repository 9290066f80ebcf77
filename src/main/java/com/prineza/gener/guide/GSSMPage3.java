/*
 * Builds a wizard step that lists the database's tables on the left and shows the columns of the
 * clicked table on the right, so the user can tick tables and edit per-column generation settings.
 * The constructor loads connection properties from the guide's config before any table query. A
 * click handler copies the edited column rows of the previously shown table back into its
 * TableModel before loading the new table's columns. The next button needs at least one ticked
 * table; it copies the current edits once more, writes each ticked table's model with
 * GSSMUtil.writeLocalModel and opens page 4, whose task reads getSelectTable.
 */
package com.prineza.gener.guide;

import com.prineza.gener.DBUtil;
import com.prineza.gener.Main;
import com.prineza.gener.bean.ColModel;
import com.prineza.gener.bean.ColView;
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
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.ComboBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.util.Callback;

public class GSSMPage3 extends BorderPane {

  private Main main;
  private Label errorInfo;
  private GSSMGuide guide;

  private ObservableList<TableTView> data;
  private TableView<TableTView> table;
  private ObservableList<ColView> colData;
  private TableView<ColView> cols;

  private BtnAction action;
  private TextField tableprefix;

  /**
   * Name of the table whose columns are shown in cols; it is null until the first click, and while
   * it is null saveColCfg does nothing.
   */
  private String currTableName;

  public GSSMPage3(Main main, GSSMGuide guide) {
    this.main = main;
    this.guide = guide;

    // Must run before schAllTables below, since the table list is read through DBUtil.
    DBUtil.setDBConnectProperties(new File(guide.getCfg().getPropertiesPath()));

    // 都表
    table = new TableView<>();
    table.getColumns().addAll(createTableColumns());
    table.setEditable(true);

    List<TableTView> tbsList = schAllTables();
    data = FXCollections.observableArrayList();
    for (TableTView tb : tbsList) {
      data.add(tb);
    }
    table.setItems(data);
    // Fires on every click, including repeat clicks on the same row; the name comparison means
    // columns are reloaded, and edits copied back, only when the selection moves to a different
    // table.
    table.setOnMouseClicked((event) -> {
      TableTView selected = table.getSelectionModel().getSelectedItem();
      if (selected == null) return;
      String tablename = selected.getTable();
      if (tablename==null) return;
      if (!tablename.equals(currTableName)) {
         // 选择表是保存原来选则表的编辑信息
         saveColCfg();

        List<ColView> colList = schCols(tablename);
        colData = FXCollections.observableArrayList();
        for (ColView col : colList) {
          colData.add(col);
        }
        cols.setItems(colData);
      }
      // Set after saveColCfg, so the copy above writes to the table shown before this click.
      currTableName = tablename;
    });
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    // Created after the click handler is registered, but the handler cannot run before the
    // constructor returns, so cols is set by then.
    cols = new TableView<>();
    cols.getColumns().addAll(createTableCols());
    cols.setEditable(true);
    cols.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    SplitPane splitPane = new SplitPane();
    splitPane.getItems().addAll(table, cols);
    splitPane.setDividerPositions(0.3f, 0.7f);

    setCenter(splitPane);

    errorInfo = new Label();
    errorInfo.setStyle("-fx-text-fill:red");

    FlowPane top = new FlowPane();
    tableprefix = new TextField();
    // The ids given to crtButton are the keys BtnAction dispatches on; the text field supplies the
    // prefix for the quick-select button beside it.
    top.getChildren().addAll(crtButton("qx", "全选"), //
        crtButton("fx", "反选"), crtButton("clear", "清空"), //
        tableprefix, crtButton("quick", "快选"), //
        errorInfo //
    );
    setTop(top);

    setBottom(crtBottomPane());
  }

  /**
   * Copies each row of colData into the ColModel with the same original column name in the current
   * table's model. The edit-display checkbox is stored inverted as hide, so a ticked box gives
   * hide false.
   */
  private void saveColCfg() {
     if (currTableName==null) return;
     TableModel tb = DBUtil.getTableModel(currTableName);
     for (ColView col : colData) {
        ColModel cm = tb.getColByOriginalName(col.getOriname());
        cm.setColInfo(col.getInfo());
        cm.setDictCatalogId(col.getDict());
        cm.setHide(!col.getInedit());
        cm.setInsch(col.getInsch());
        cm.setInschLine(col.getInschLine());
        cm.setLikesch(col.getLikesch());
        cm.setValid(col.getValid());
     }
  }

  /**
   * Each row keeps only the table name and its comment from the model.
   */
  private List<TableTView> schAllTables() {
    List<TableTView> rlist = new ArrayList<TableTView>();
    List<TableModel> list = DBUtil.getAllTables();
    for (TableModel tb : list) {
      rlist.add(new TableTView(tb.getTableName(), tb.getTableInfo()));
    }
    return rlist;
  }

  /**
   * Takes the column list from the database model, merging in the locally saved model only when
   * TableModel.equals says the two match, so earlier edits come back; otherwise the rows reflect
   * the database model alone.
   */
  private List<ColView> schCols(String tbname) {
    List<ColView> clist = new ArrayList<ColView>();
    TableModel tb = DBUtil.getTableModel(tbname);
    // 加载原来配置的表
    TableModel tblc = GSSMUtil.readLocalModel(tbname);
    if (tb.equals(tblc)) {
       tb.increase(tblc);
    }
    for (ColModel col : tb.getCols()) {
      clist.add(new ColView(col));
    }
    return clist;
  }


  /**
   * Left-table columns: a fixed-width checkbox, read-only table and bean names, and an editable
   * comment.
   */
  private TableColumn[] createTableColumns() {

    TableColumn<TableTView, Boolean> checkCol = new TableColumn<>("o");
    // The callback returns the row's own check property by index, so ticking a box writes straight
    // into the TableTView that validate, getSelectTable and BtnAction read.
    checkCol.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer, ObservableValue<Boolean>>() {
      @Override
      public ObservableValue<Boolean> call(Integer index) {
        return table.getItems().get(index).getIsCheckPro();
      }
    }));
    checkCol.setCellValueFactory(new PropertyValueFactory<>("isCheck"));
    checkCol.setMinWidth(35);
    checkCol.setMaxWidth(35);

    TableColumn<TableTView, String> tableCol = new TableColumn<>("表名");
    tableCol.setCellValueFactory(new PropertyValueFactory<>("table"));

    TableColumn<TableTView, String> beanCol = new TableColumn<>("BEAN名");
    beanCol.setCellValueFactory(new PropertyValueFactory<>("bean"));

    TableColumn<TableTView, String> commCol = new TableColumn<>("描述");
    commCol.setCellValueFactory(new PropertyValueFactory<>("comment"));
    commCol.setCellFactory(TextFieldTableCell.forTableColumn());

    TableColumn[] colArray = {checkCol, tableCol, beanCol, commCol};
    return colArray;
  }

  /**
   * The query-settings header groups three subcolumns (condition, match mode, list display); the
   * returned array sets the on-screen order, which differs from creation order.
   */
  private TableColumn[] createTableCols() {
    TableColumn<ColView, Boolean> ineditCol = new TableColumn<>("编辑显示");
    ineditCol.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer, ObservableValue<Boolean>>() {
      @Override
      public ObservableValue<Boolean> call(Integer index) {
        return cols.getItems().get(index).getIneditPro();
      }
    }));
    ineditCol.setCellValueFactory(new PropertyValueFactory<>("inedit"));

    TableColumn<ColView, String> tableCol = new TableColumn<>("字段名");
    tableCol.setCellValueFactory(new PropertyValueFactory<>("oriname"));

    TableColumn<ColView, String> beanCol = new TableColumn<>("BEAN名");
    beanCol.setCellValueFactory(new PropertyValueFactory<>("name"));

    TableColumn<ColView, String> typeCol = new TableColumn<>("原始类型");
    typeCol.setCellValueFactory(new PropertyValueFactory<>("oritype"));

    TableColumn<ColView, String> likeCol = new TableColumn<>("查询方式");

    // Match-mode choices; saveColCfg copies the chosen string through setLikesch.
    ObservableList<String> levelChoice = FXCollections.observableArrayList(new String("="), //
        new String("like")//
    );
    likeCol.setCellFactory(ComboBoxTableCell.forTableColumn(levelChoice));
    likeCol.setCellValueFactory(new PropertyValueFactory<>("likesch"));

    TableColumn<ColView, String> dictCol = new TableColumn<>("字典");
    dictCol.setCellValueFactory(new PropertyValueFactory<>("dict"));
    dictCol.setCellFactory(TextFieldTableCell.forTableColumn());

    TableColumn<ColView, String> commCol = new TableColumn<>("描述");
    commCol.setCellValueFactory(new PropertyValueFactory<>("info"));
    commCol.setCellFactory(TextFieldTableCell.forTableColumn());

    // This column has no cell value factory; its checkbox is bound only through the index callback
    // to the row's insch property.
    TableColumn<ColView, Boolean> inschCol = new TableColumn<>("查询条件");
    inschCol.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer, ObservableValue<Boolean>>() {
      @Override
      public ObservableValue<Boolean> call(Integer index) {
        return cols.getItems().get(index).getInschProperty();
      }
    }));

    TableColumn<ColView, Boolean> inschLineCol = new TableColumn<>("列表显示");
    inschLineCol.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer, ObservableValue<Boolean>>() {
      @Override
      public ObservableValue<Boolean> call(Integer index) {
        return cols.getItems().get(index).getInschLineProperty();
      }
    }));
    inschLineCol.setCellValueFactory(new PropertyValueFactory<>("inschLine"));

    TableColumn<ColView, String> validCol = new TableColumn<>("校验模式");
    // Validation-mode names offered in the combo box; the chosen string reaches the model through
    // setValid.
    ObservableList<String> validChoice = FXCollections.observableArrayList(new String(""), //
        new String("int"), //
        new String("intOrFloat"), //
        new String("mobile"), //
        new String("tel"), //
        new String("mobileTel"), //
        new String("zip"), //
        new String("enNum"), //
        new String("cn"), //
        new String("email"), //
        new String("ip"), //
        new String("idCard"), //
        new String("url")//
    );
    validCol.setCellFactory(ComboBoxTableCell.forTableColumn(validChoice));
    validCol.setCellValueFactory(new PropertyValueFactory<>("valid"));

    TableColumn schcfgCol = new TableColumn<>("查询配置");
    schcfgCol.getColumns().addAll(inschCol, likeCol, inschLineCol);

    TableColumn[] colArray = {commCol, tableCol, beanCol, typeCol, dictCol, //
        schcfgCol, ineditCol, validCol};
    return colArray;
  }

  private Node crtBottomPane() {
    FlowPane fp = new FlowPane();

    Button back = new Button("< back　");
    // Returns to page 2 without copying the shown table's edits back.
    back.setOnAction(event -> {
      main.setMPage(guide.getPage(2));
    });

    Button next = new Button("　next >");
    next.setOnAction(event -> {
      // Validation comes first, then saveColCfg, so the shown table's edits are in its model
      // before any model is written.
      if (validate()) {
         saveColCfg();
         for (TableTView tb : data) {
           if (tb.getIsCheck()) {
             // Only ticked tables are written; a table whose columns were edited but left unticked
             // is not written.
             TableModel tm = DBUtil.getTableModel(tb.getTable());
             GSSMUtil.writeLocalModel(tm);
           }
         }
         main.setMPage(guide.getPage(4));
      }
    });

    fp.getChildren().addAll(//
        back, next //
    );
    fp.setAlignment(Pos.CENTER);
    fp.setPadding(new Insets(5));

    return fp;
  }

  /**
   * Returns true at the first ticked row; with no rows, or none ticked, it shows the red error
   * text and blocks navigation.
   */
  private boolean validate() {
    for (TableTView d : data) {
      if (d.getIsCheck()) return true;
    }
    errorInfo.setText("　请选择表！");
    return false;
  }

  /**
   * All buttons share one BtnAction, created on the first call; the id carries the key it
   * dispatches on.
   */
  private Node crtButton(String key, String info) {
    Button btn = new Button(info);
    btn.setId(key);
    if (action == null) action = new BtnAction();
    btn.setOnAction(action);
    return btn;
  }

  /**
   * Returns the ticked rows in display order; page 4's generation task calls this to choose which
   * tables to build.
   */
  public List<TableTView> getSelectTable() {
    List<TableTView> reslist = new ArrayList<TableTView>();
    for (TableTView d : data) {
      if (d.getIsCheck()) reslist.add(d);
    }
    return reslist;
  }

  /**
   * Dispatches on the clicked button's id; for example, invert turns checks [true, false] into
   * [false, true]. Quick select only adds ticks and never clears them.
   */
  class BtnAction implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent event) {
      Button btn = (Button) event.getSource();
      String key = btn.getId();
      if (key.equals("qx")) {
        for (TableTView d : data) {
          d.setIsCheck(true);
        }
        return;
      }
      if (key.equals("fx")) {
        for (TableTView d : data) {
          d.setIsCheck(!d.getIsCheck());
        }
        return;
      }
      if (key.equals("clear")) {
        for (TableTView d : data) {
          d.setIsCheck(false);
        }
        return;
      }
      if (key.equals("quick")) {
        String prefix = tableprefix.getText();
        for (TableTView d : data) {
          // The match is case-sensitive and an empty prefix ticks every row; for example, "sys_"
          // ticks "sys_user" but not "SYS_USER".
          if (d.getTable().startsWith(prefix)) d.setIsCheck(true);
        }
        return;
      }
    }
  }
}
