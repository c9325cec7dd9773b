package co.ralbelix.common.data.repository.SharedPreferences;

/**
 * Preference keys shared by the apps; each app extends it with its own keys.
 */
public class Prefs {
}
