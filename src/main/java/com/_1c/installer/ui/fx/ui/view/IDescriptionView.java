package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import java.util.List;

import javafx.scene.Node;

/**
 * Интерфейс представления панели описания продукта.
 */
public interface IDescriptionView extends IView {
  /**
   * Устанавливает текст описания.
   * 
   * @param textList
   *          описание продукта для показа
   */
  void setDescriptionText(List<Node> textList);
}
