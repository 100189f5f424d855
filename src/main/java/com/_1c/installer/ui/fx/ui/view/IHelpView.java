package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Интерфейс представления страницы "Справка" приложения.
 */
public interface IHelpView extends IView {
  /**
   * Устанавливает действие при нажатии на кнопку "Back".
   * 
   * @param action
   *          обработчик действия
   */
  void setBackButtonClickedAction(EventHandler<ActionEvent> action);

  /**
   * Устанавливает пустое действие на нажатие кнопки "Back".
   */
  void resetBackButtonClickedAction();

  /**
   * Устанавливает текст в текстовом поле.
   * 
   * @param text
   *          текст для отображения
   */
  void setHelpTextAreaText(String text);

}
