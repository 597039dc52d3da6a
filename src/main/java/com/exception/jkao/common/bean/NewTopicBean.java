/*
 * Represents one stored record of twenty-seven fields as a LitePal model. Extending LitePalSupport
 * lets LitePal map each private field to a column and persist the object through inherited methods
 * such as save. Every field except id is a String, and each is exposed through a getter and setter
 * that pass the reference through unchanged. The field list matches TopicBean's exactly, but the
 * two are separate classes, so LitePal keeps their records apart.
 */
package com.exception.jkao.common.bean;

import org.litepal.crud.LitePalSupport;

public class NewTopicBean extends LitePalSupport {

    /**
     * Boxed Integer, so it is null until assigned, and unboxing a null id into an int throws
     * NullPointerException.
     */
    private Integer id;
    private String code;
    private String cx;
    private String da;
    /**
     * errrate, sortid and star are held as text, so any ordering on them, in Java or in an SQL
     * ORDER BY, compares characters: "10" sorts before "9".
     */
    private String errrate;
    private String explain;
    private String fz;
    private String know;
    private String pca;
    private String sortid;
    private String star;
    private String tags;
    private String tkid;
    private String tm;
    private String tmmte;
    private String tp;
    private String tv;
    private String tx;
    private String zb;
    /**
     * The four option fields are separate columns rather than one list, so code that walks them
     * must call getOptiona through getOptiond in turn.
     */
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    /**
     * Stored as plain text, and nothing here checks its form before it is saved or returned.
     */
    private String loc_url;
    private String course;
    private String cids;
    private String cidname;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * As with every accessor below, the getter returns the stored reference and the setter
     * overwrites it with no validation, trimming or default, so any of these may be null.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getDa() {
        return da;
    }

    public void setDa(String da) {
        this.da = da;
    }

    public String getErrrate() {
        return errrate;
    }

    public void setErrrate(String errrate) {
        this.errrate = errrate;
    }

    public String getFz() {
        return fz;
    }

    public void setFz(String fz) {
        this.fz = fz;
    }

    public String getKnow() {
        return know;
    }

    public void setKnow(String know) {
        this.know = know;
    }

    public String getPca() {
        return pca;
    }

    public void setPca(String pca) {
        this.pca = pca;
    }

    /**
     * Returns text, so a caller that needs a numeric order must parse it and handle values that
     * are not numbers.
     */
    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTkid() {
        return tkid;
    }

    public void setTkid(String tkid) {
        this.tkid = tkid;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getTmmte() {
        return tmmte;
    }

    public void setTmmte(String tmmte) {
        this.tmmte = tmmte;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getTv() {
        return tv;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getZb() {
        return zb;
    }

    public void setZb(String zb) {
        this.zb = zb;
    }

    public String getOptiona() {
        return optiona;
    }

    public void setOptiona(String optiona) {
        this.optiona = optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public void setOptionb(String optionb) {
        this.optionb = optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public void setOptionc(String optionc) {
        this.optionc = optionc;
    }

    public String getOptiond() {
        return optiond;
    }

    public void setOptiond(String optiond) {
        this.optiond = optiond;
    }

    public String getLoc_url() {
        return loc_url;
    }

    public void setLoc_url(String loc_url) {
        this.loc_url = loc_url;
    }

    /**
     * These accessors come after loc_url's rather than in field order. Member order has no effect
     * in Java, so they still pair with the explain field by name.
     */
    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    /**
     * Holds a single String, so any structure inside it must be split or parsed by the caller.
     */
    public String getCids() {
        return cids;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    public String getCidname() {
        return cidname;
    }

    public void setCidname(String cidname) {
        this.cidname = cidname;
    }
}
