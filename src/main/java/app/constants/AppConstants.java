/*
 * Holds two fixed identifier strings and one shared instance; the private constructor blocks any
 * other instance.
 */
package app.constants;

public final class AppConstants {
    public static final String PRIMARY_ID = "J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD";
    public static final String SECONDARY_ID = "D539EAEBB_F825_4E0E_430D_15E66338F798";
    public static final AppConstants INSTANCE = new AppConstants();

    private AppConstants() {
    }
}
