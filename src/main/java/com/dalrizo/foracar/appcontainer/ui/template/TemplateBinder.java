/*
 * Fills {%#path#} placeholders in strings from a JSON model and pushes a model through a view
 * tree. fillTemplate finds each placeholder, strips its delimiters and resolves the dotted path
 * with resolveValue. bindTree walks the tree depth-first, parent before children, and lets each
 * view's MKView tag apply the model.
 */
package com.dalrizo.foracar.appcontainer.ui.template;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.R;
import com.dalrizo.foracar.appcontainer.ui.views.MKView;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TemplateBinder {
    /**
     * Walks dotted keys through nested objects, giving an empty string when a step is missing or
     * not an object. With {"data":{"bizcode":"123"}}, data.bizcode gives 123, while data.x.y gives
     * empty because x is absent.
     */
    private static String resolveValue(JsonElement element, String key) {
        String[] keys = StringUtils.split(key, ".");
        if (keys.length == 1) {
            return JsonAttrs.getString(element, keys[0]);
        }

        JsonElement el = element;

        for (int i = 0; i < keys.length; i++) {
            if (el == null) {
                return "";
            }

            if (i == keys.length - 1) {
                return JsonAttrs.getString(el, keys[i]);
            }

            if (el.isJsonObject()) {
                el = el.getAsJsonObject().get(keys[i]);
            } else {
                el = null;
            }
        }

        return "";
    }

    /**
     * 渲染模板。
     *
     * @param raw   {%#data.bizcode#}
     * @param model {"data":{"bizcode": "123"}}
     * @return 123
     */
    public static String fillTemplate(String raw, JsonElement model) {
        if (StringUtil.isEmpty(raw) || model == null) {
            return null;
        }

        String dest = raw;

        // The key may hold word characters, dots and '|'; an empty key {%##} also matches and
        // resolves to an empty string.
        Pattern p = Pattern.compile("\\{%#[\\w|.]*#\\}");
        Matcher m = p.matcher(raw);
        while (m.find()) {
            // 单个匹配，比如 {%#data.key#}
            String placeholder = m.group();

            // 获取 JSON 属性
            String key = StringUtil.substring(placeholder, 3, placeholder.length() - 2);

            // Matches come from raw but replacement works on dest and replaces every occurrence,
            // so a repeated placeholder is filled on its first match and later matches change
            // nothing.
            dest = StringUtils.replace(dest, placeholder, resolveValue(model, key));
        }

        return dest;
    }

    public static void bindTree(final View view,
                                final JsonElement model) {
        if (view instanceof ViewGroup) {
            bindView(view, model);

            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);

                bindTree(child, model);
            }
        } else {
            bindView(view, model);
        }
    }

    public static void bindView(final View view,
                                final JsonElement model) {
        // A view with no MKView under this tag is left unchanged.
        MKView mkView = (MKView) view.getTag(R.id.view_mk_object_tag);
        if (mkView != null) {
            mkView.applyLayout(view, model);
        }
    }
}
