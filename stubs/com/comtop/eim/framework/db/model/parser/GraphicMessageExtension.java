// 代替宿主的图文消息扩展(只作类型)
package com.comtop.eim.framework.db.model.parser;

public class GraphicMessageExtension {
}
