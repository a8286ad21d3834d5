/*
 * Holds a result of an int code, a message string and a data string plus a ModelEntity with many
 * string and int fields and two lists of key and value pairs, and makes every level Parcelable.
 * Each class writes its fields to a Parcel in one fixed order, and its protected Parcel
 * constructor reads them back in that same order. VerifyInfoBean reads its model through
 * ModelEntity's creator, which in turn rebuilds both lists with RegistertypeEntity.CREATOR and
 * StyletypeEntity.CREATOR. Adding a field means adding a write and a read at the same position, or
 * every later value is read from the wrong slot.
 */
package com.seltazo.cyworker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The public no-argument constructor and the setters build an instance by hand; the protected
 * Parcel constructor is reached through CREATOR when a parcel is read.
 */
public class VerifyInfoBean implements Parcelable {

    private ModelEntity model;
    private int code;
    private String message;
    private String data;

    public void setModel(ModelEntity model) {
        this.model = model;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ModelEntity getModel() {
        return model;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    /**
     * Zero because nothing written here is a file descriptor, so no special marshalling flag
     * applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes model, code, message and data in that order, and the Parcel constructor below must
     * read the same four in the same order. The flags argument is not passed on; the model is
     * written with 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the model's class name before its fields, and a null model is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.model, 0);
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.data);
    }

    public VerifyInfoBean() {
    }

    /**
     * Reads in writeToParcel's order. Passing ModelEntity's class loader lets readParcelable
     * resolve the stored class name and use ModelEntity.CREATOR.
     */
    protected VerifyInfoBean(Parcel in) {
        this.model = in.readParcelable(ModelEntity.class.getClassLoader());
        this.code = in.readInt();
        this.message = in.readString();
        this.data = in.readString();
    }

    /**
     * Android requires a public static CREATOR on every Parcelable to unparcel it;
     * createFromParcel rebuilds one instance, and newArray supplies a typed array when an array of
     * these is read.
     */
    public static final Parcelable.Creator<VerifyInfoBean> CREATOR = new Parcelable
            .Creator<VerifyInfoBean>() {
        @Override
        public VerifyInfoBean createFromParcel(Parcel source) {
            return new VerifyInfoBean(source);
        }

        @Override
        public VerifyInfoBean[] newArray(int size) {
            return new VerifyInfoBean[size];
        }
    };

    /**
     * Field order here is the parcel order: writeToParcel and the Parcel constructor both follow
     * the declaration order, even though the setters and getters below are listed differently.
     */
    public static class ModelEntity implements Parcelable {

        private int IsRz;
        private String Image;
        private String Name;
        private String BirthDay;
        private int Sex;
        private String CardNo;
        private String CardSrc;
        private int UserType;
        private String ZsSrc;
        private String Sjll;
        private String scstr;
        private String City;
        private String Area;
        private String Address;
        private String Tel;
        private String Email;
        private int Id;
        private int CityId;
        private int AreaId;
        private String Sc;
        private int IsValid;
        /**
         * Either list may be null; writeTypedList writes a null list as a null marker and
         * createTypedArrayList turns that back into null, so null survives the round trip.
         */
        private List<RegistertypeEntity> registertype;
        private List<StyletypeEntity> styletype;

        public void setScstr(String scstr) {
            this.scstr = scstr;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public void setArea(String Area) {
            this.Area = Area;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setCityId(int CityId) {
            this.CityId = CityId;
        }

        public void setAreaId(int AreaId) {
            this.AreaId = AreaId;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public void setUserType(int UserType) {
            this.UserType = UserType;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public void setCardSrc(String CardSrc) {
            this.CardSrc = CardSrc;
        }

        public void setZsSrc(String ZsSrc) {
            this.ZsSrc = ZsSrc;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setBirthDay(String BirthDay) {
            this.BirthDay = BirthDay;
        }

        public void setCardNo(String CardNo) {
            this.CardNo = CardNo;
        }

        public void setSjll(String Sjll) {
            this.Sjll = Sjll;
        }

        public void setSc(String Sc) {
            this.Sc = Sc;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public void setIsRz(int IsRz) {
            this.IsRz = IsRz;
        }

        public void setIsValid(int IsValid) {
            this.IsValid = IsValid;
        }

        public void setRegistertype(List<RegistertypeEntity> registertype) {
            this.registertype = registertype;
        }

        public void setStyletype(List<StyletypeEntity> styletype) {
            this.styletype = styletype;
        }

        public String getScstr() {
            return scstr;
        }

        public String getCity() {
            return City;
        }

        public String getArea() {
            return Area;
        }

        public int getId() {
            return Id;
        }

        public int getCityId() {
            return CityId;
        }

        public int getAreaId() {
            return AreaId;
        }

        public String getImage() {
            return Image;
        }

        public int getUserType() {
            return UserType;
        }

        public int getSex() {
            return Sex;
        }

        public String getCardSrc() {
            return CardSrc;
        }

        public String getZsSrc() {
            return ZsSrc;
        }

        public String getName() {
            return Name;
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public String getCardNo() {
            return CardNo;
        }

        public String getSjll() {
            return Sjll;
        }

        public String getSc() {
            return Sc;
        }

        public String getAddress() {
            return Address;
        }

        public String getTel() {
            return Tel;
        }

        public String getEmail() {
            return Email;
        }

        public int getIsRz() {
            return IsRz;
        }

        public int getIsValid() {
            return IsValid;
        }

        public List<RegistertypeEntity> getRegistertype() {
            return registertype;
        }

        public List<StyletypeEntity> getStyletype() {
            return styletype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 21 scalar fields and then the two typed lists. Each int goes through writeInt and
         * each String through writeString, which writes a null String in a form that reads back as
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.IsRz);
            dest.writeString(this.Image);
            dest.writeString(this.Name);
            dest.writeString(this.BirthDay);
            dest.writeInt(this.Sex);
            dest.writeString(this.CardNo);
            dest.writeString(this.CardSrc);
            dest.writeInt(this.UserType);
            dest.writeString(this.ZsSrc);
            dest.writeString(this.Sjll);
            dest.writeString(this.scstr);
            dest.writeString(this.City);
            dest.writeString(this.Area);
            dest.writeString(this.Address);
            dest.writeString(this.Tel);
            dest.writeString(this.Email);
            dest.writeInt(this.Id);
            dest.writeInt(this.CityId);
            dest.writeInt(this.AreaId);
            dest.writeString(this.Sc);
            dest.writeInt(this.IsValid);
            // writeTypedList writes only each element's fields, not its class name, so the reader
            // has to name the element type through its CREATOR.
            dest.writeTypedList(this.registertype);
            dest.writeTypedList(this.styletype);
        }

        public ModelEntity() {
        }

        /**
         * Mirror of writeToParcel: each read must match the write at the same position and be of
         * the same kind. Reading Sex with readString, for instance, would shift every later field.
         */
        protected ModelEntity(Parcel in) {
            this.IsRz = in.readInt();
            this.Image = in.readString();
            this.Name = in.readString();
            this.BirthDay = in.readString();
            this.Sex = in.readInt();
            this.CardNo = in.readString();
            this.CardSrc = in.readString();
            this.UserType = in.readInt();
            this.ZsSrc = in.readString();
            this.Sjll = in.readString();
            this.scstr = in.readString();
            this.City = in.readString();
            this.Area = in.readString();
            this.Address = in.readString();
            this.Tel = in.readString();
            this.Email = in.readString();
            this.Id = in.readInt();
            this.CityId = in.readInt();
            this.AreaId = in.readInt();
            this.Sc = in.readString();
            this.IsValid = in.readInt();
            // createTypedArrayList builds a new ArrayList using each element type's CREATOR,
            // matching the writeTypedList calls above.
            this.registertype = in.createTypedArrayList(RegistertypeEntity.CREATOR);
            this.styletype = in.createTypedArrayList(StyletypeEntity.CREATOR);
        }

        public static final Parcelable.Creator<ModelEntity> CREATOR = new Parcelable
                .Creator<ModelEntity>() {
            @Override
            public ModelEntity createFromParcel(Parcel source) {
                return new ModelEntity(source);
            }

            @Override
            public ModelEntity[] newArray(int size) {
                return new ModelEntity[size];
            }
        };

        /**
         * Key and value pair, parcelled as an int and then a String; ModelEntity.registertype
         * carries a list of these.
         */
        public static class RegistertypeEntity implements Parcelable {

            private int Key;
            private String Value;

            public void setKey(int Key) {
                this.Key = Key;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }

            public int getKey() {
                return Key;
            }

            public String getValue() {
                return Value;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.Key);
                dest.writeString(this.Value);
            }

            public RegistertypeEntity() {
            }

            protected RegistertypeEntity(Parcel in) {
                this.Key = in.readInt();
                this.Value = in.readString();
            }

            public static final Parcelable.Creator<RegistertypeEntity> CREATOR = new Parcelable
                    .Creator<RegistertypeEntity>() {
                @Override
                public RegistertypeEntity createFromParcel(Parcel source) {
                    return new RegistertypeEntity(source);
                }

                @Override
                public RegistertypeEntity[] newArray(int size) {
                    return new RegistertypeEntity[size];
                }
            };
        }

        /**
         * Same layout as RegistertypeEntity but a separate type, so each list is rebuilt with its
         * own CREATOR and the two cannot be swapped in createTypedArrayList.
         */
        public static class StyletypeEntity implements Parcelable {

            private int Key;
            private String Value;

            public void setKey(int Key) {
                this.Key = Key;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }

            public int getKey() {
                return Key;
            }

            public String getValue() {
                return Value;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.Key);
                dest.writeString(this.Value);
            }

            public StyletypeEntity() {
            }

            protected StyletypeEntity(Parcel in) {
                this.Key = in.readInt();
                this.Value = in.readString();
            }

            /**
             * ModelEntity's Parcel constructor uses this to rebuild the styletype list one element
             * at a time.
             */
            public static final Parcelable.Creator<StyletypeEntity> CREATOR = new Parcelable
                    .Creator<StyletypeEntity>() {
                @Override
                public StyletypeEntity createFromParcel(Parcel source) {
                    return new StyletypeEntity(source);
                }

                @Override
                public StyletypeEntity[] newArray(int size) {
                    return new StyletypeEntity[size];
                }
            };
        }
    }
}
