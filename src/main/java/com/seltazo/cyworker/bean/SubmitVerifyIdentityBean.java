package com.seltazo.cyworker.bean;

/**
 * The identity record posted to Design/Info as a JSON body. Gson writes the declared field names
 * as the keys, so they are spelled as in VerifyInfoBean.ModelEntity, which the same server
 * returns. Ints left unset go out as 0.
 */
public class SubmitVerifyIdentityBean {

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
    private String Address;
    private String Tel;
    private String Email;
    private int Id;
    private int CityId;
    private int AreaId;
    private String Sc;
    private int IsValid;

    public void setIsRz(int IsRz) {
        this.IsRz = IsRz;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setBirthDay(String BirthDay) {
        this.BirthDay = BirthDay;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public void setCardNo(String CardNo) {
        this.CardNo = CardNo;
    }

    public void setCardSrc(String CardSrc) {
        this.CardSrc = CardSrc;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public void setZsSrc(String ZsSrc) {
        this.ZsSrc = ZsSrc;
    }

    public void setSjll(String Sjll) {
        this.Sjll = Sjll;
    }

    public void setScstr(String scstr) {
        this.scstr = scstr;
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

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setCityId(int CityId) {
        this.CityId = CityId;
    }

    public void setAreaId(int AreaId) {
        this.AreaId = AreaId;
    }

    public void setSc(String Sc) {
        this.Sc = Sc;
    }

    public void setIsValid(int IsValid) {
        this.IsValid = IsValid;
    }

    public String getName() {
        return Name;
    }

    /**
     * 0 means no registration type was chosen.
     */
    public int getUserType() {
        return UserType;
    }

    public int getCityId() {
        return CityId;
    }

    public int getAreaId() {
        return AreaId;
    }

    public String getTel() {
        return Tel;
    }
}
