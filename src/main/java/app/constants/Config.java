package app.constants;

public class Config {
    public static String sharedName;
}
