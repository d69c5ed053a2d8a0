// Stand-in for Afinal's AjaxParams: request parameters, sent as a query, a form or a multipart body.
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {
    private final Map<String, String> textParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    /** A null value is left out of the request. */
    public void put(String key, String value) {
        if (value != null) {
            textParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        fileParams.put(key, file);
    }

    /** The text parameters, URL-encoded as UTF-8 (for a query string). */
    public String getParamString() {
        return URLEncodedUtils.format(pairs(), StandardCharsets.UTF_8);
    }

    /** A form body, or a multipart one when a file was put. */
    public HttpEntity getEntity() {
        if (fileParams.isEmpty()) {
            return new UrlEncodedFormEntity(pairs(), StandardCharsets.UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), text);
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            builder.addBinaryBody(entry.getKey(), entry.getValue(), ContentType.DEFAULT_BINARY,
                    entry.getValue().getName());
        }
        return builder.build();
    }

    private List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }
}
