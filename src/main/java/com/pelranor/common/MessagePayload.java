package com.pelranor.common;

import android.os.Message;

class MessagePayload
{
  public String first;
  public String second;
  public String third;
  
  public MessagePayload(String one, String two, String three)
  {
    this.first = one;
    this.second = two;
    this.third = three;
  }
  
  static void send(String first, String second, String third) {
    Message msg = new Message();
    // The receiver must check what == SHOW_COUTION_DLG_MSG before casting obj back to MessagePayload.
    msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
    msg.obj = new MessagePayload(first, second, third);
    AndroidApi.handlerMsg.sendMessage(msg);
  }
}
