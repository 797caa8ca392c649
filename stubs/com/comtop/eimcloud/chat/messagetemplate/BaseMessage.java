// 代替 EIM 框架的聊天消息模板(只作类型)
package com.comtop.eimcloud.chat.messagetemplate;

public class BaseMessage {
}
