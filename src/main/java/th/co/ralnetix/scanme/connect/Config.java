/*
 * Base server address for the connect package, held as a static field.
 */
package th.co.ralnetix.scanme.connect;

public class Config {
        public static String Url = "https://192.168.254.115:1337/";
}
