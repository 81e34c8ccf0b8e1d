/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package travel.itours.katsuyama;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="travel.itours.katsuyama.permission.C2D_MESSAGE";
  }
}
