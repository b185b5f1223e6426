package zuo.biao.library.model;

import java.io.Serializable;

/**
 * Stand-in for ZBLibrary's reply envelope (the library is not served). Every reply of the app's
 * server carries {@code code} (200 = success) and {@code msg}; the payload sits beside them in the
 * subclasses.
 */
public class EntityBase implements Serializable {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
