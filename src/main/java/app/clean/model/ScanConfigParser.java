/*
 * Parses each rule line delivered through onPath and turns the files it points to into
 * FileJunkItem entries on the provider. A line is split on ';' and needs at least four fields.
 * Field 1 is a path; when field 3 is 1, it is Base64-decoded and shifted by the rule type, and it
 * is then joined to the storage root. The provider maps that path to a rule type and a scan
 * directory. Type 3 collects through collectFilesByName with "apk", type 1 through
 * collectFileSize, both to depth 2, and each file found is appended to provider.junkItems.
 */
package app.clean.model;

import android.os.Build;
import android.text.TextUtils;

import app.text.StringHelper;
import app.util.ClassifyUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScanConfigParser implements PathListener {
        public final ApkFileProvider provider;

        public ScanConfigParser(ApkFileProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onPath(String path) {
            if(TextUtils.isEmpty(path))
                return;

            if(path.startsWith("{"))
                return;
            // Entries are ';'-separated: [1] path, [2] rule type, [3] encoding flag
            String[] terms = path.split(";");
            if (terms.length < 4)
                return;

            String final_path = terms[1];

            // Fields 2 and 3 must be integers; Integer.parseInt throws NumberFormatException
            // otherwise, and nothing here catches it.
            int ruleType = Integer.parseInt(terms[2]);
            int encryptType = Integer.parseInt(terms[3]);
            if (encryptType != 0 && encryptType != 1)
                return;
            //0-原始 1-加密
            if(encryptType == 1) {
                //不可解密
                if (ruleType == 97)
                    return;

                byte[] key = ClassifyUtils.decodeBase64(final_path);
                key = ClassifyUtils.shift(key, ruleType);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    final_path = new String(key, StandardCharsets.UTF_8);
                else
                    final_path = new String(key);
            }
            if(TextUtils.isEmpty(final_path))
                return;

            final String foundPath = StringHelper.appendStrings(
                    new StringBuilder().append(ClassifyUtils.getSdcardPath()), File.separator, final_path);

            List<CacheFile> items = new ArrayList<CacheFile>();
            int foundRuleType = provider.getRuleType(foundPath);
            String scanDir = provider.getScanDir(foundPath);

            // -1 from the provider means no rule matched, so nothing is scanned; rule types other
            // than 1 and 3 also scan nothing.
            if(foundRuleType == -1)
                return;

            if(foundRuleType == 3) {
                File dir = new File(scanDir);
                ClassifyUtils.collectFilesByName(dir, items, "apk", 2);
            }else if(foundRuleType==1){
                File dir = new File(scanDir);
                ClassifyUtils.collectFileSize(dir, items, 2);
            }

            if (items.size() > 0) {
                for (CacheFile file : items) {
                    provider.junkItems.add(new FileJunkItem(file));
                }
            }
        }
    }
