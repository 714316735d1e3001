/*
 * Holder for a user account and profile: id, name, phone, head image URL, rank, nickname, grade,
 * region ids and names, school and class data, age, address, score, remark and status.
 * ChildrenCallback fills only userId, userName, phone and headImageUrl, so the other fields keep
 * their defaults of 0 or null unless other code sets them. BaseFragment and HomeTab read it
 * through getUserId, getUserName and getHeadImageUrl.
 */
package com.lanvano.tinew.model;

public class UserInfo {


    /**
     * Keys the head image file and the ImageView tag in BaseFragment.showHeadImage; for userId 42
     * the file is HeadImage_42.jpg.
     */
    private int userId;
    private String userName;
    private String phone;
    /**
     * BaseFragment checks only the length of this value; the download URL is built from userId
     * instead.
     */
    private String headImageUrl;
    private int rank;
    private String nickName;
    private int grade;
    /**
     * The region is kept as both ids and names; nothing here keeps an id in step with its name.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int zoneId;
    private String zoneName;
    private int schoolId;
    private String schoolName;
    /**
     * classId has a setter but no getter, unlike classNo and className.
     */
    private int classId;
    /**
     * classNo and classId are separate ints, so setting one leaves the other unchanged.
     */
    private int classNo;
    private String className;
    private int age;
    private String address;
    private int score;
    private String remark;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }


    public void setClassNo(int classNo) {
        this.classNo = classNo;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getRank() {
        return rank;
    }


    public void setAge(int age) {
        this.age = age;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getNickName() {
        return nickName;
    }


    public void setScore(int score) {
        this.score = score;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGrade() {
        return grade;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getClassNo() {
        return classNo;
    }

    public String getClassName() {
        return className;
    }

    public int getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
