/*
 * An organization a teacher belongs to, with avatar, name, number, link, tips, description and a
 * member_ship OrganizationModel.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class TeacherOrganizationModel implements Serializable {
    public String avatar_url;
    public String name;
    public String number;
    public String url;
    public String tips;
    public String description;
    public OrganizationModel member_ship;

    /**
     * Prints neither number nor member_ship.
     */
    @Override
    public String toString() {
        return "TeacherOrganizationModel [avatar_url=" + avatar_url
                + ", name=" + name + ", url=" + url + ", tips=" + tips
                + ", description=" + description + "]";
    }

}
