// 代替 Speex 语音库的录音界面接口(只作类型)
package comtop.ems.chat.voice;

public interface ISeexRecorderUIListener {
}
