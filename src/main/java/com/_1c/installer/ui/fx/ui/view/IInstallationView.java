package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import java.util.List;

import javafx.scene.Node;

/**
 * Интерфейс представления панели процесса установки.
 */
public interface IInstallationView extends IView {
  /**
   * Добавляет дочерний элемент интерфейса установки.
   * 
   * @param child
   *          добавляемый дочерний элемент интерфейса установки
   */
  void addContentChild(Node child);

  /**
   * Устанавливает дочерние элементы интерфейса установки.
   * 
   * @param children
   *          дочерние элементы интерфейса установки
   */
  void setContentChildren(List<Node> children);

  /**
   * Устанавливает текст надписи с названием формы установки.
   * 
   * @param text
   *          текст для отображения
   */
  void setInstallationFormLabelText(String text);
}
