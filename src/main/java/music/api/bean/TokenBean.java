/*
 * Holds a single access-token string, read through getAccessToken and printed in full by toString.
 */
package music.api.bean;

public class TokenBean {
    @Override
    public String toString() {
        return "TokenBean{" +
                "accessToken='" + accessToken + '\'' +
                '}';
    }

    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
