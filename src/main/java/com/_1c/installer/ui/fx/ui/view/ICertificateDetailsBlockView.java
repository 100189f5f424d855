package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.text.Text;

/**
 * Интерфейс блока отображения данных сертификата.
 */
public interface ICertificateDetailsBlockView extends IView {
  /**
   * Устанавливает текст в ссылку.
   * 
   * @param text
   *          текст для отображения
   */
  void setCertNameLinkText(String text);


  /**
   * Устанавливает прослушиватель нажатия на ссылку.
   * 
   * @param handler
   *          прослушиватель нажатия
   */
  void setCertNameLinkAction(EventHandler<ActionEvent> handler);

  /**
   * Устанавливает значение свойства раскрытия в виджете свернутого заголовка (TitledPane).
   * 
   * @param expanded
   *          признак развернутости виджета
   */
  void setDetailsTitledPaneExpanded(boolean expanded);

  /**
   * Возвращает значение свойства раскрытия в виджете свернутого заголовка (TitledPane).
   * 
   * @return признак развернутости виджета
   */
  boolean getDetailsTitledPaneExpanded();

  /**
   * Устанавливает текст в надписи "Версия".
   * 
   * @param text
   *          текст для отображения
   */
  void setVersionLabelText(String text);

  /**
   * Устанавливает текст с серийным номером сертификата.
   * 
   * @param text
   *          текст для отображения
   */
  void setSerialNumberText(String text);

  /**
   * Устанавливает текст в надписи с алгоритмом подписи.
   * 
   * @param text
   *          текст для отображения
   */
  void setSignatureAlgorithmLabelText(String text);

  /**
   * Устанавливает текст с издателем сертификата.
   * 
   * @param text
   *          текст для отображения
   */
  void setIssuerText(String text);

  /**
   * Устанавливает текст с получателем сертификата.
   * 
   * @param text
   *          текст для отображения
   */
  void setSubjectText(String text);

  /**
   * Устанавливает текст со сроком действия сертификата.
   * 
   * @param text
   *          текст для отображения
   */
  void setValidText(String text);

  /**
   * Добавляет текстовую надпись в поле предупреждений.
   * 
   * @param text
   *          текст для отображения
   */
  void addWarningsText(Text text);



}
