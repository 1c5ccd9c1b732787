package cn.drabevex.easyandroid.eventbus.bean;

/**
 * A reply or result carrying one object: code 0 means success.
 */
public class EasyObjectEvent<T> extends EasyBaseEvent {
    /**
     * Null when the reply's data is missing or JSON null.
     */
    public T data;

    public EasyObjectEvent(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }
}
