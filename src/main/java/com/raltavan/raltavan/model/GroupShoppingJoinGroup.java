/*
 * Models a group-buy record with its count fields and a list of joined members. getListFromJson
 * converts a response string into a BaseListModel of these records. It checks the head's error
 * code first and maps the body array through JsonUtil only on success. On any other code it
 * returns the model carrying just the head, so callers should read the head before the list.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;

/**
 * 描述：拼团集合
 */

public class GroupShoppingJoinGroup extends BaseModel {
    private String code;

    private int groupSize;
    private int peopleNumber;
    private String status;
    private int isConsume;
    private int activityType;
    private long createdAt;

    private List<JoinMember> recordList;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Despite the boolean-style name, this returns the raw int stored in isConsume.
     */
    public int isConsume() {
        return isConsume;
    }

    public void setConsume(int consume) {
        isConsume = consume;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public List<JoinMember> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<JoinMember> recordList) {
        this.recordList = recordList;
    }

    /**
     * JoinMember is a non-static inner class, so creating one with new needs an enclosing
     * GroupShoppingJoinGroup instance.
     */
    public class JoinMember{

        private String customerName;
        private String relatedCustomerStatus;
        private String customerAvatar;
        private String wechatAvatar;
        private String wechatNiceName;
        private String customerMobile;


        /**
         * Unlike the outer createdAt, which is a long, this member's createdAt is a Date.
         */
        private Date createdAt;
        private String status;

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getRelatedCustomerStatus() {
            return relatedCustomerStatus;
        }

        public void setRelatedCustomerStatus(String relatedCustomerStatus) {
            this.relatedCustomerStatus = relatedCustomerStatus;
        }


        public String getCustomerAvatar() {
            return customerAvatar;
        }

        public void setCustomerAvatar(String customerAvatar) {
            this.customerAvatar = customerAvatar;
        }

        public String getWechatAvatar() {
            return wechatAvatar;
        }

        public void setWechatAvatar(String wechatAvatar) {
            this.wechatAvatar = wechatAvatar;
        }

        public String getWechatNiceName() {
            return wechatNiceName;
        }

        public void setWechatNiceName(String wechatNiceName) {
            this.wechatNiceName = wechatNiceName;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public String getStatus() {
            return status;
        }


        public void setStatus(String status) {
            this.status = status;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public void setCustomerMobile(String customerMobile) {
            this.customerMobile = customerMobile;
        }
    }

    /**
     * 拼团集合转化为列表方法
     */
    public static BaseListModel<GroupShoppingJoinGroup> getListFromJson(String data) {
        // Stays null when Strings.isNull reports data empty, so callers get null rather than an
        // empty model.
        BaseListModel<GroupShoppingJoinGroup> entiys = null;
        // 把解析的数据存入 List 中
        List<GroupShoppingJoinGroup> lists = null;
        if (!Strings.isNull(data)) {
            Head head = getHead(data);
            String body = getBody(data);
            entiys = new BaseListModel<GroupShoppingJoinGroup>();

            // Only the error codes "1000" and "1000000" count as success. With a null head or any
            // other code, for example "2000", the method returns a model whose head is set and
            // whose list is unset.
            if (head == null || (!"1000".equals(head.getErrCode()) && !"1000000".equals(head.getErrCode()))) {
                entiys.setHead(head);
                return entiys;
            }
            // Maps the body as an array of GroupShoppingJoinGroup through JsonUtil, including each
            // nested recordList.
            lists = JsonUtil.getListFromJSON(body, GroupShoppingJoinGroup[].class);
            entiys.setHead(head);
            entiys.setLists(lists);
        }
        return entiys;
    }
}
