package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Интерфейс представления страницы "О программе" приложения.
 */
public interface IAboutView extends IView {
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
   * Устанавливает текст в текстовое поле название программы.
   * 
   * @param text
   *          текст для отображения
   */
  void setProgramNameTextFieldText(String text);

  /**
   * Устанавливает текст надписи про авторские права.
   * 
   * @param text
   *          текст для отображения
   */
  void setCopyrightLabelText(String text);
}
