package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

/**
 * Интерфейс представления блока отображения данных цифровой подписи архива.
 */
public interface IArchiveSignatureCardView extends IView {
  /**
   * Устанавливает текст подзаголовка.
   * 
   * @param text
   *          текст для отображения
   */
  void setArNameLabelText(String text);

  /**
   * Устанавливает текст заключения.
   * 
   * @param text
   *          текст для отображения
   */
  void setMessageLabelText(String text);

  /**
   * Добавляет CSS-класс к находящемуся на блоке элементу заключения.
   * 
   * @param styleClass
   *          добавляемый CSS-класс
   */
  void addMessageLabelStyleClass(String styleClass);

  /**
   * Устанавливает текст имени файла архива.
   * 
   * @param text
   *          текст для отображения
   */
  void setFilenameLabelText(String text);

  /**
   * Добавляет блок отображения данных сертификата.
   * 
   * @param certDetailsBlock
   *          добавляемый блок
   */
  void addCertBlock(ICertificateDetailsBlockView certDetailsBlock);

  /**
   * Скрывает/отображает надпись с текстом заголовка таблицы сертификатов.
   * 
   * @param visible
   *          признак отображения
   */
  void setCertificateChainLabelVisible(boolean visible);

  /**
   * Скрывает/отображает текстовую надпись блока.
   * 
   * @param visible
   *          признак отображения
   */
  void setMessageDetailsLabelVisible(boolean visible);

  /**
   * Устанавливает текст в блоке.
   * 
   * @param text
   *          текст для отображения
   */
  void setMessageDetailsLabelText(String text);

  /**
   * Добавляет CSS-класс к текстовой надписи.
   * 
   * @param styleClass
   *          добавляемый CSS-класс
   */
  void addMessageDetailsLabelStyleClass(String styleClass);
}
