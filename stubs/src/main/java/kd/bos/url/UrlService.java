// Stand-in for the platform: the domain context URL, from system property domain.contextUrl.
package kd.bos.url;

public class UrlService {
    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080");
    }
}
