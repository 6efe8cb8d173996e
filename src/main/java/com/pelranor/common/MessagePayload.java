/*
 * Carries a dialog's title, message and button label. send wraps them in a Message tagged
 * SHOW_COUTION_DLG_MSG and posts it to the handler held in AndroidApi.handlerMsg.
 */
package com.pelranor.common;

import android.os.Message;

class MessagePayload
{
  public String title;
  public String message;
  public String button;
  
  public MessagePayload(String title, String message, String button)
  {
    this.title = title;
    this.message = message;
    this.button = button;
  }
  
  static void send(String title, String message, String button) {
    Message msg = new Message();
    // The receiver must check what == SHOW_COUTION_DLG_MSG before casting obj back to MessagePayload.
    msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
    msg.obj = new MessagePayload(title, message, button);
    AndroidApi.handlerMsg.sendMessage(msg);
  }
}
