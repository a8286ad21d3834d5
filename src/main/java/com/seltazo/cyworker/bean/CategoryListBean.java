/*
 * Holds a result made of a numeric code, untyped message and data values, and a model that carries
 * two lists: city entries and worker type entries. Every class here only stores values through
 * setters and returns them through getters, with no checks, defaults or conversions. Unset int
 * fields therefore read 0 and unset references read null.
 */
package com.seltazo.cyworker.bean;

import java.util.List;

/**
 * Top-level result. getModel returns null when setModel was never called, so callers reaching into
 * the lists need a null check on the model and on each list.
 */
public class CategoryListBean {

    private int code;
    /**
     * message and data are typed Object, so any kind of value can be stored, and callers must
     * check or cast before using them.
     */
    private Object message;
    private Object data;

    private ModelEntity model;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setModel(ModelEntity model) {
        this.model = model;
    }

    public int getCode() {
        return code;
    }

    public Object getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    public ModelEntity getModel() {
        return model;
    }

    /**
     * Groups the two lists. Each list is kept by reference as given, so later changes the setter's
     * caller makes to that list are visible through the getter.
     */
    public static class ModelEntity {

        private List<CitylistEntity> citylist;

        private List<WorkertypeEntity> workertype;

        public void setCitylist(List<CitylistEntity> citylist) {
            this.citylist = citylist;
        }

        public void setWorkertype(List<WorkertypeEntity> workertype) {
            this.workertype = workertype;
        }

        public List<CitylistEntity> getCitylist() {
            return citylist;
        }

        public List<WorkertypeEntity> getWorkertype() {
            return workertype;
        }

        /**
         * One city entry. The int fields IsOpen, IsHot and OrderBy are stored as given with no
         * range checks, and nothing in this class sorts or filters the list by them.
         */
        public static class CitylistEntity {
            private int Id;
            private int ParentId;
            private String Name;
            /**
             * PreUrl is typed Object, unlike the String fields around it, so this class does not
             * fix what kind of value it holds.
             */
            private Object PreUrl;
            private String PinYin;
            private int OrderBy;
            private int IsOpen;
            private int IsHot;
            private int OtherId;

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setParentId(int ParentId) {
                this.ParentId = ParentId;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setPreUrl(Object PreUrl) {
                this.PreUrl = PreUrl;
            }

            public void setPinYin(String PinYin) {
                this.PinYin = PinYin;
            }

            public void setOrderBy(int OrderBy) {
                this.OrderBy = OrderBy;
            }

            public void setIsOpen(int IsOpen) {
                this.IsOpen = IsOpen;
            }

            public void setIsHot(int IsHot) {
                this.IsHot = IsHot;
            }

            public void setOtherId(int OtherId) {
                this.OtherId = OtherId;
            }

            public int getId() {
                return Id;
            }

            public int getParentId() {
                return ParentId;
            }

            public String getName() {
                return Name;
            }

            public Object getPreUrl() {
                return PreUrl;
            }

            public String getPinYin() {
                return PinYin;
            }

            public int getOrderBy() {
                return OrderBy;
            }

            public int getIsOpen() {
                return IsOpen;
            }

            public int getIsHot() {
                return IsHot;
            }

            public int getOtherId() {
                return OtherId;
            }
        }

        /**
         * One worker type entry. Code is an int while TypeCode is a String; they are separate
         * fields, and nothing here keeps them consistent with each other.
         */
        public static class WorkertypeEntity {
            private int Id;
            private int Code;
            private String Name;
            private String TypeCode;
            /**
             * TypeName and Remark are typed Object, so callers cannot assume they hold strings.
             */
            private Object TypeName;
            private int OrderBy;
            private int IsDefault;
            private Object Remark;

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setCode(int Code) {
                this.Code = Code;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setTypeCode(String TypeCode) {
                this.TypeCode = TypeCode;
            }

            public void setTypeName(Object TypeName) {
                this.TypeName = TypeName;
            }

            public void setOrderBy(int OrderBy) {
                this.OrderBy = OrderBy;
            }

            public void setIsDefault(int IsDefault) {
                this.IsDefault = IsDefault;
            }

            public void setRemark(Object Remark) {
                this.Remark = Remark;
            }

            public int getId() {
                return Id;
            }

            public int getCode() {
                return Code;
            }

            public String getName() {
                return Name;
            }

            public String getTypeCode() {
                return TypeCode;
            }

            public Object getTypeName() {
                return TypeName;
            }

            public int getOrderBy() {
                return OrderBy;
            }

            public int getIsDefault() {
                return IsDefault;
            }

            public Object getRemark() {
                return Remark;
            }
        }
    }
}
