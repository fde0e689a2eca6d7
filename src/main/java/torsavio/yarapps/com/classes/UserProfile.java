/*
 * Holds a profile name, a list of strings and an int isActive value.
 */
package torsavio.yarapps.com.classes;

import java.util.ArrayList;

public class UserProfile {
    String ProfileName;
     ArrayList<String> Profile_data;
    int isActive;
    /**
     * The constructor and setProfile_data keep the caller's list itself, not a copy. Changes made
     * through getProfile_data are therefore seen by every holder of that list.
     */
    public UserProfile(String pname, ArrayList<String> prodata,int isActive)
    {
        ProfileName=pname;
        Profile_data=prodata;
        this.isActive=isActive;
    }
    public ArrayList<String> getProfile_data() {
        return Profile_data;
    }

    public void setProfile_data(ArrayList<String> profile_data) {
        Profile_data = profile_data;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public String getProfileName() {
        return ProfileName;
    }

    public void setProfileName(String profileName) {
        ProfileName = profileName;
    }
}
