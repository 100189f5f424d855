package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.scene.image.Image;

import javax.annotation.Nullable;

/**
 * Интерфейс представления карточки версии программы.
 */
public interface IInstallationCardView extends IView {
  /**
   * Устанавливает текст в надпись имени продукта.
   * 
   * @param text
   *          текст для отображения
   */
  void setProductLabelText(String text);

  /**
   * Устанавливает иллюстрацию.
   * 
   * @param image
   *          иллюстрация для отображения
   */
  void setProductLogoImage(Image image);

  /**
   * Устанавливает текст авторских прав в соответствующей надписи.
   * 
   * @param text
   *          текст для отображения
   */
  void setCopyrightText(@Nullable String text);

  /**
   * Убирает надпись авторских прав с формы.
   */
  void hideCopyrightLabel();

  /**
   * Убирает надпись версии с формы.
   */
  void hideVersionLabel();

  /**
   * Устанавливает текст версии в соответствующей надписи.
   * 
   * @param text
   *          текст для отображения
   */
  void setVersionLabelText(@Nullable String text);

  /**
   * Устанавливает текст состояния установки продукта.
   * 
   * @param text
   *          текст для отображения
   */
  void setStatusText(String text);

  /**
   * Убирает индикатор прогресса выполнения.
   */
  void removeProgressBar();

  /**
   * Отображает виджет ошибки.
   * 
   * @param errorBlockView
   *          виджет ошибки
   */
  void showErrorBlock(IProductErrorBlockView errorBlockView);

  /**
   * Отображает ссылки блока.
   * 
   * @param linksBlockView
   *          ссылки для отображения
   */
  void showLinksBlock(IProductAfterInstallBlockView linksBlockView);

  /**
   * Устанавливает уровень заполнения индикатора прогресса выполнения.
   * 
   * @param value
   *          уровень завершения
   */
  void setProgressBarValue(double value);

  /**
   * Добавляет CSS-класс.
   * 
   * @param classname
   *          добавляемый CSS-класс
   */
  void addStyleClass(String classname);

  /**
   * Убирает CSS-класс.
   * 
   * @param classname
   *          убираемый CSS-класс
   */
  void removeStyleClass(String classname);
}
