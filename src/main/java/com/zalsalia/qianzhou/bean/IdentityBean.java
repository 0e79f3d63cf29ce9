/*
 * Identity entry with family and other labels, id, shipname and is_use flag, plus a tag and a
 * selection flag that default to 0 and false.
 */
package com.zalsalia.qianzhou.bean;

public class IdentityBean {

    public IdentityBean() {
    }

    /**
     * Sets every field except tag and select, which keep their defaults.
     */
    public IdentityBean(String family, String other, int id, String shipname, int is_use) {
        this.family = family;
        this.other = other;
        this.id = id;
        this.shipname = shipname;
        this.is_use = is_use;
    }

    public int tag;
    public boolean select = false;
    public String family;
    public String other;
    public int id;
    public String shipname;
    public int is_use;
}
