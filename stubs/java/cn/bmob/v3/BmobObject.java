// Stand-in for Bmob's stored-object base class: see cn.bmob.v3.Bmob.
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }
}
