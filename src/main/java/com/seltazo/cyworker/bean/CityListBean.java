package com.seltazo.cyworker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response envelope of City/List: the cities in list. message and data are typed Object, so any
 * value fits there.
 */
public class CityListBean {

    private int code;
    private Object message;
    private Object data;
    private List<ListEntity> list;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Returns 0 when no code was ever set.
     */
    public int getCode() {
        return code;
    }

    public Object getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    /**
     * Null until it is set. Both JSON parsers fill it as an ArrayList, which the callers cast to
     * before putting it in a Bundle.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One city (or, through AreaListBean, one area). It travels to CityDialog and AreaDialog in a
     * Bundle, so it implements Parcelable; Id is 0 when unset.
     */
    public static class ListEntity implements Parcelable {

        private int Id;
        private String Name;

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Wire order: Id, then Name. The Parcel constructor reads them back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.Id);
            dest.writeString(this.Name);
        }

        public ListEntity() {
        }

        protected ListEntity(Parcel in) {
            this.Id = in.readInt();
            this.Name = in.readString();
        }

        public static final Parcelable.Creator<ListEntity> CREATOR = new Parcelable
                .Creator<ListEntity>() {
            @Override
            public ListEntity createFromParcel(Parcel source) {
                return new ListEntity(source);
            }

            @Override
            public ListEntity[] newArray(int size) {
                return new ListEntity[size];
            }
        };
    }
}
