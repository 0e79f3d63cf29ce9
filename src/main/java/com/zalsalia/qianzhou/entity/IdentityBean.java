/*
 * Plain record of an identity option with id, family and other names, shipname, an is_use flag and
 * a tag, plus a select flag that starts false and that neither constructor sets.
 */
package com.zalsalia.qianzhou.entity;

public class IdentityBean {
    public String family;
    public String other;
    public int id;
    public String shipname;
    public int is_use;
    public int tag;
    public boolean select = false;

    public IdentityBean(String family, String other, int id, String shipname, int is_use) {
        this.family = family;
        this.other = other;
        this.id = id;
        this.shipname = shipname;
        this.is_use = is_use;
    }

    public IdentityBean() {
    }
}
