/*
 * Models a sharing-choice list: a YuanZhang name and code with a selection flag, an all-staff
 * entry with its own flag, and a list of shops. Each shop carries counts, a selection flag and a
 * list of shop managers. getSharingModelJson splits a response into head and body, maps the body
 * onto a SharingModel through JsonUtil, and attaches the head. The selection flags are plain
 * booleans that callers toggle through setters.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class SharingModel extends BaseModel {
   /**
    * The fields are package-private, so any code in this package can read or write them directly,
    * bypassing the setters.
    */
   String YuanZhangName;
    String YuanZhangCode;
    /**
     * Counts are held as strings here and in DataList, so any arithmetic needs parsing first.
     */
    String companyClerkCount;//集团下的员工数量
    List<DataList> shopList;
    //全员选择的状态
    boolean isAlltrue;
    //全员的code
    String allCode;
    String allName;


    //原长的选择状态
    boolean yuanIsTrue=true;

    public String getYuanZhangName() {
        return YuanZhangName;
    }

    public void setYuanZhangName(String yuanZhangName) {
        YuanZhangName = yuanZhangName;
    }

    public String getYuanZhangCode() {
        return YuanZhangCode;
    }

    public void setYuanZhangCode(String yuanZhangCode) {
        YuanZhangCode = yuanZhangCode;
    }

    public List<DataList> getShopList() {
        return shopList;
    }

    public void setShopList(List<DataList> shopList) {
        this.shopList = shopList;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getAllCode() {
        return allCode;
    }

    public void setAllCode(String allCode) {
        this.allCode = allCode;
    }

    public boolean isAlltrue() {
        return isAlltrue;
    }

    public void setAlltrue(boolean alltrue) {
        isAlltrue = alltrue;
    }

    public String getCompanyClerkCount() {
        return companyClerkCount;
    }

    public void setCompanyClerkCount(String companyClerkCount) {
        this.companyClerkCount = companyClerkCount;
    }

    public boolean isYuanIsTrue() {
        return yuanIsTrue;
    }

    public void setYuanIsTrue(boolean yuanIsTrue) {
        this.yuanIsTrue = yuanIsTrue;
    }

    /**
     * Returns null only when Strings.isNull rejects the input. Otherwise the parsed model receives
     * the response head.
     */
    public static SharingModel getSharingModelJson(String result){
        SharingModel sharin = null;
        if (!Strings.isNull(result)){
            Head head = getHead(result);
            String body = getBody(result);
            sharin = JsonUtil.fromJson(body, SharingModel.class);
            sharin.setHead(head);

        }
        return sharin;
    }

    /**
     * Static nested, so it can be created without a SharingModel instance. Each entry stands for
     * one shop with its counts and selection state.
     */
    public static class DataList{
        String shopName;//店名
        String CountNum;//店名后面的数量
        String shopCode;
        String dianZhangCount;//店长数量
        String clerkCount;//员工数量
        /**
         * Starts unselected, while the outer yuanIsTrue flag starts true, so the two defaults
         * differ.
         */
        boolean isTrue = false;//状态是否选择

      /**
       * Null until set, so code that iterates the managers needs a null check first.
       */
      List<ShopManagers> shopManagers;//店长列表

        public List<ShopManagers> getShopManagers() {
            return shopManagers;
        }

        public void setShopManagers(List<ShopManagers> shopManagers) {
            this.shopManagers = shopManagers;
        }

        public String getCountNum() {
            return CountNum;
        }

        public void setCountNum(String countNum) {
            CountNum = countNum;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopCode() {
            return shopCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }

        public String getDianZhangCount() {
            return dianZhangCount;
        }

        public void setDianZhangCount(String dianZhangCount) {
            this.dianZhangCount = dianZhangCount;
        }

        public String getClerkCount() {
            return clerkCount;
        }

        public void setClerkCount(String clerkCount) {
            this.clerkCount = clerkCount;
        }

        public boolean isTrue() {
            return isTrue;
        }

        public void setTrue(boolean aTrue) {
            isTrue = aTrue;
        }

        //店长的属性
         public  static  class ShopManagers{
             /**
              * clerkCode is public while the other two fields are private, so it can be read
              * without the getter.
              */
             public String clerkCode;//店长code
            private String clerkName;//店长的名字
            private String roles;//职务

            public String getClerkCode() {
                return clerkCode;
            }

            public void setClerkCode(String clerkCode) {
                this.clerkCode = clerkCode;
            }

            public String getClerkName() {
                return clerkName;
            }

            public void setClerkName(String clerkName) {
                this.clerkName = clerkName;
            }

            /**
             * The accessor pair is named role while the field is roles. Both accessors read and
             * write that same field.
             */
            public String getRole() {
                return roles;
            }

            public void setRole(String role) {
                this.roles = role;
            }
        }
    }
}
