/*
 * The logged-in user's profile, token, role and HR contact, plus flags for first use. Most fields
 * are read-only after parsing. Company, head image URL, role name and the first-use flags have
 * setters, so the app can update the copy it holds. authority_id maps several numbers to one role,
 * so code must compare it against each listed value.
 */
package com.bravodex.model;

//登录用户
public class UserInfo {
    /**
     * id is a String here, unlike the int ids of the other models.
     */
    private String id;
    private String token;
    private String name;
    private String phone;
    private String email;
    private String company;
    private String department;//部门
    private String duties;//职务
    private String address;
    private String landline;//座机
    private String head_img_url;
    private int authority_id;//6,1:学员 5:培训负责人 2,3:管理员
    private String authority_name;
    /**
     * Both "0" and empty mean none, so code must check for both.
     */
    private String hrd_id;//"0"或空:没有培训负责人
    private String hr_name;
    private String hr_phone;
    /**
     * frist and first_login are separate fields, each with its own setter.
     */
    private boolean frist;//首次进入
    private boolean first_login;//首次登录
    private boolean flag;
    /**
     * course_first and can_dianji are public and have no accessors, so code reads and writes them
     * directly.
     */
    public boolean course_first;//显示引导页
    public boolean can_dianji;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public String getDuties() {
        return duties;
    }

    public String getAddress() {
        return address;
    }

    public String getLandline() {
        return landline;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public int getAuthority_id() {
        return authority_id;
    }

    public String getAuthority_name() {
        return authority_name;
    }

    public void setAuthority_name(String authority_name) {
        this.authority_name = authority_name;
    }

    public String getHrd_id() {
        return hrd_id;
    }

    public String getHr_name() {
        return hr_name;
    }

    public String getHr_phone() {
        return hr_phone;
    }

    public boolean isFrist() {
        return frist;
    }

    public void setFrist(boolean frist) {
        this.frist = frist;
    }

    public boolean isFirst_login() {
        return first_login;
    }

    public void setFirst_login(boolean first_login) {
        this.first_login = first_login;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
