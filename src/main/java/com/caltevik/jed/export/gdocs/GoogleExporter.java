/*
 * Sends form-encoded credentials to a Google login endpoint, picks the auth token out of the
 * plain-text reply, and then posts Atom entries to the documents feed with that token in the
 * Authorization header. authKey and one lazily created HttpClient are shared by all calls on an
 * instance. touch and upload send whatever authKey holds, so login must have succeeded first;
 * before that the header ends in "null". Both return true only on HTTP 201.
 */
package com.caltevik.jed.export.gdocs;

import com.caltevik.jed.JedInfo;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GoogleExporter {

    private HttpClient client;

    /**
     * Prepended to authKey to form the Authorization header value.
     */
    private static final String AUTHORIZATION_PARAMS_VALUE_PREFIX = "GoogleLogin auth=";

    private static final String AUTHORIZATION_PARAMS_KEY = "Authorization";

    private static final String ACCOUNT_TYPE_PARAMS_VALUE = "GOOGLE";

    private static final String APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";

    private static final String LOGIN_URL = JedInfo.GDOCS_LOGIN;

    private static final String AUTH_KEY = "auth";

    private static final String SOURCE_PARAMS_KEY = "source";

    /**
     * Used with JedInfo.VERSION appended, both as the login source parameter and as the title of
     * the document touch creates.
     */
    private static final String APPLICATION_PARAMS_VALUE = "caltevik-jed-";

    private static final String SERVICE_PARAMS_KEY = "service";

    private static final String SERVICE_PARAMS_VALUE = "writely";

    private static final String CONTENT_TYPE_PARAMS_KEY = "Content-Type";

    private static final String CONTENT_TYPE_PARAMS_VALUE = "application/atom+xml";

    private static final String PASSWD_PARAMS = "Passwd";

    private static final String EMAIL_PARAMS = "Email";

    private static final String ACCOUNT_TYPE_PARAMS_KEY = "accountType";

    private static final String DOCS_URL = JedInfo.GDOCS_DOCS;

    private static final String G_DATA_VERSION_PARAMS_VALUE = "3.0";

    private static final String G_DATA_VERSION_PARAMS_KEY = "GData-Version";

    private static final String ENTRY_XML_MIDDLE = "\"/><title>";

    private static final String ENTRY_XML_SUFFIX = "</title></entry>";

    /**
     * Ends inside the category term attribute: getAtom appends the type there, and
     * ENTRY_XML_MIDDLE closes the attribute and tag and opens the title.
     */
    private static final String ENTRY_XML_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry xmlns=\"http://www.w3.org/2005/Atom\"><category scheme=\"http://schemas.google.com/g/2005#kind\" term=\"http://schemas.google.com/docs/2007#";

    private String authKey = null;

    /**
     * Synchronized so concurrent first calls cannot create two clients; later calls reuse the same
     * one.
     */
    private synchronized HttpClient getHttpClient() {
        if (client == null)
            client = new DefaultHttpClient();

        return client;
    }

    /**
     * Example: getAtom("spreadsheet", "x") ends with
     * ...2007#spreadsheet"/><title>x</title></entry>.
     */
    protected String getAtom(String type, String name) {
        return ENTRY_XML_PREFIX + type + ENTRY_XML_MIDDLE + name
                + ENTRY_XML_SUFFIX;
    }

    public void login(String email, String passwd) throws Exception {
        HttpPost post = null;

        // Cleared first so a failed attempt leaves no token from an earlier login.
        authKey = null;
        try {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params
                    .add(new BasicNameValuePair(ACCOUNT_TYPE_PARAMS_KEY,
                            ACCOUNT_TYPE_PARAMS_VALUE));
            params.add(new BasicNameValuePair(EMAIL_PARAMS, email));
            params.add(new BasicNameValuePair(PASSWD_PARAMS, passwd));
            params.add(new BasicNameValuePair(SERVICE_PARAMS_KEY,
                    SERVICE_PARAMS_VALUE));
            params.add(new BasicNameValuePair(SOURCE_PARAMS_KEY,
                    APPLICATION_PARAMS_VALUE + JedInfo.VERSION));

            HttpEntity entity = new UrlEncodedFormEntity(params);

            post = new HttpPost(LOGIN_URL);
            post.setHeader(CONTENT_TYPE_PARAMS_KEY,
                    APPLICATION_X_WWW_FORM_URLENCODED);
            post.setEntity(entity);

            HttpResponse resp = getHttpClient().execute(post);

            // Only a 200 reply is parsed; any other status leaves authKey null and reaches the
            // exception below.
            if (resp.getStatusLine().getStatusCode() == 200) {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                resp.getEntity().writeTo(ostream);

                String strResponse = ostream.toString();
                // Splitting on newline, carriage return and '=' turns each key=value line into two
                // tokens. Example: "SID=a\nAuth=b" gives SID, a, Auth, b; "Auth" matches
                // case-insensitively and authKey becomes "b". If the key were the last token,
                // nextToken would throw NoSuchElementException.
                StringTokenizer st = new StringTokenizer(strResponse, "\n\r=");

                while (st.hasMoreTokens())
                    if (st.nextToken().equalsIgnoreCase(AUTH_KEY)) {
                        authKey = st.nextToken();
                        break;
                    }
            }

            if (authKey == null)
                throw new RuntimeException("Failed to login");

        } finally {
            if (post != null) {
                // Runs whether login succeeded or threw, so the request is always ended before
                // returning.
                post.abort();
            }
        }
    }

    /**
     * Posts an Atom entry with no content, creating a spreadsheet titled with the application name
     * and version, and uses the 201 Created reply to confirm the token works.
     */
    public boolean touch() throws Exception {
        StringEntity entity = new StringEntity(getAtom("spreadsheet", APPLICATION_PARAMS_VALUE + JedInfo.VERSION));

        HttpPost post = new HttpPost(DOCS_URL);
        post.setHeader(G_DATA_VERSION_PARAMS_KEY, G_DATA_VERSION_PARAMS_VALUE);
        post.setHeader(CONTENT_TYPE_PARAMS_KEY, CONTENT_TYPE_PARAMS_VALUE);
        post.setHeader(AUTHORIZATION_PARAMS_KEY,
                AUTHORIZATION_PARAMS_VALUE_PREFIX + authKey);
        post.setEntity(entity);

        HttpResponse resp = getHttpClient().execute(post);

        // The status line is already held in resp, so aborting before reading it does not affect
        // the result.
        post.abort();

        return resp.getStatusLine().getStatusCode() == 201;
    }

    public boolean upload(String name, String value) throws Exception {

        GoogleMultipartEntity entity = new GoogleMultipartEntity();
        // The Atom metadata part comes first and names the spreadsheet; the CSV part after it is
        // the document content.
        entity.addPart(getAtom("spreadsheet", name), CONTENT_TYPE_PARAMS_VALUE);
        entity.addPart(value, "text/csv");

        HttpPost post = new HttpPost(DOCS_URL);
        post.setHeader(G_DATA_VERSION_PARAMS_KEY, G_DATA_VERSION_PARAMS_VALUE);
        post.setHeader(AUTHORIZATION_PARAMS_KEY,
                AUTHORIZATION_PARAMS_VALUE_PREFIX + authKey);

        // Turns off the Expect: 100-continue handshake so the body is sent at once rather than
        // after a wait for the server's go-ahead.
        post.getParams().setBooleanParameter("http.protocol.expect-continue",
                false);
        post.getParams().setBooleanParameter("http.protocol.wait-for-continue",
                false);

        post.getParams().setParameter("http.useragent", "JED");
        post.setEntity(entity);

        HttpResponse resp = getHttpClient().execute(post);
        // Reads the whole response body into memory before the request is aborted.
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        resp.getEntity().writeTo(ostream);
        ostream.toString();

        post.abort();

        return resp.getStatusLine().getStatusCode() == 201;
    }

}
