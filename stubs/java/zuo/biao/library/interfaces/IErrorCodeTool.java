package zuo.biao.library.interfaces;

import zuo.biao.library.model.EntityBase;

/** Stand-in for ZBLibrary: turns a reply with an error code into the message shown to the user. */
public interface IErrorCodeTool {
    String getErrorMessage(EntityBase entity);
}
