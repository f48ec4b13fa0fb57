/*
 * Persists a list of remembered login accounts as an encrypted JSON file in a hidden folder on
 * external storage, one file per game pid. Reads go loadAccounts, then readAccounts, then
 * CryptoUtils.decrypt with the folder name as key, then parseAccounts. Writes build the full list,
 * serialise it with toJson, encrypt it and overwrite the file. Two keys are in play: the whole
 * file is encrypted with the folder name, and each password separately with the config file name,
 * so reader and writer must resolve the same pid.
 */
package com.torvato.sdk.confuse.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torvato.sdk.confuse.crypto.CryptoUtils;
import com.torvato.sdk.confuse.pref.GamePidUtils;
import com.torvato.sdk.framework.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStore {


    /**
     * Used by toJson to pick the password key; the other methods take a Context argument instead.
     */
    private Context context;
    private final String folderName = ".com.torvato.system";
    private final String configName = "system.config";

    public AccountStore(Context context) {
        this.context = context;
    }

    /**
     * Creates the hidden folder on first use; the returned path ends with a separator.
     */
    private String getFolderPath(Context context) {
        File folder = new File(getStorageRoot(context) + File.separator + folderName);
        if (!folder.exists())
            folder.mkdir();
        return getStorageRoot(context) + File.separator + folderName + File.separator;
    }

    /**
     * Maps the game pid to a file name: an empty pid gives system.config, and pid 7 gives
     * system.config.7. A pid that is not decimal text makes parseInt throw out of this method.
     */
    private String configFileName(Context context) {
        if (!TextUtils.isEmpty(GamePidUtils.getGamePid(context))) {
            int gamePid = Integer.parseInt(GamePidUtils.getGamePid(context));
            // pids 102 and 104 share the same config file
            if ((gamePid != 104) && (gamePid != 102)) {
                String fileName = configName + "." + GamePidUtils.getGamePid(context);
                LogUtil.log("获取到的文件名:" + fileName);
                return fileName;
            }
            LogUtil.log("自营平台获取到的文件名:" + configName + "." + "102");
            return configName + "." + "102";
        }
        return configName;
    }

    public List<Account> loadAccounts(Context context) {
        return readAccounts(configFileName(context), context);
    }

    /**
     * Returns the absolute external storage path only while that storage is mounted, otherwise
     * null.
     */
    public String getStorageRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
            try {
                if ((!root.exists()) || (root.isDirectory()))
                    root.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return root.getAbsolutePath();
        }
        return null;
    }

    public List<Account> readAccounts(String fileName, Context context) {
        // getConfigFile creates a missing file, so this null return is reached only if creation
        // failed.
        File file = getConfigFile(context, fileName);
        if (!file.exists())
            return null;
        String content = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            // Lines are joined with no separator, so any line breaks in the stored text are
            // dropped before decryption.
            while ((line = reader.readLine()) != null)
                content = content + line;
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // An empty file, including one just created by getConfigFile, means no saved accounts and
        // returns null.
        if (content.equals(""))
            return null;
        List<Account> accounts = new ArrayList<>();
        try {
            // The outer key is the folder name, and the file name is passed on as the key for each
            // password. If decryption throws, an empty list is returned; if parsing fails,
            // parseAccounts yields null.
            accounts = parseAccounts(CryptoUtils.decrypt(content, folderName), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accounts;
    }

    public File getConfigFile(Context context, String fileName) {
        File file = new File(getFolderPath(context) + File.separator + fileName);
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Matches by uname. A known account keeps its old password when the new one is empty, takes
     * the other fields from the argument, and moves to the front. A new account is inserted at the
     * front, so after a save index 0 is the account just saved.
     */
    public void saveAccount(Context context, Account account) {
        List<Account> accounts = loadAccounts(context);
        if (accounts != null) {
            Account existing = null;
            for (Account stored : accounts) {
                if (stored.getUname().equals(account.getUname())) {
                    existing = stored;
                    break;
                }
            }
            if (existing != null) {
                if (!TextUtils.isEmpty(account.getPassword()))
                    existing.setPassword(account.getPassword());
                existing.setVname(account.getVname());
                existing.setLoginTime(account.getLoginTime());
                existing.setLoginType(account.getLoginType());
                existing.setAccountType(account.getAccountType());
                accounts.remove(existing);
                account = existing;
            }
            accounts.add(0, account);
        } else {
            // No readable list (missing, empty or unparsable file) starts a fresh one, and the
            // write below replaces the old file content.
            accounts = new ArrayList<>();
            accounts.add(account);
        }
        try {
            File file = getConfigFile(context, configFileName(context));
            if (file.exists()) {
                // Append is false, so the whole file is rewritten with the full list.
                try (FileWriter writer = new FileWriter(file.getAbsolutePath(), false)) {
                    writer.write(CryptoUtils.encrypt(toJson(accounts), folderName));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps every account whose uname differs and rewrites the file; nothing happens when no list
     * can be loaded.
     */
    public void removeAccount(Context context, String uname) {
        List<Account> accounts = loadAccounts(context);
        if (accounts == null)
            return;
        List<Account> remaining = new ArrayList<>();
        for (Account account : accounts) {
            if (!account.getUname().equals(uname))
                remaining.add(account);
        }
        try {
            File file = getConfigFile(context, configFileName(context));
            if (file.exists()) {
                String json = toJson(remaining);
                try (FileWriter writer = new FileWriter(file.getAbsolutePath(), false)) {
                    writer.write(CryptoUtils.encrypt(json, folderName));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * uname, vname and pwd are required, because a missing one makes getString throw and the whole
     * list comes back null. loginTime and accountType default to 0, and loginType to null.
     */
    public List<Account> parseAccounts(String json, String key) {
        LogUtil.log("---->UserInfo loaded");
        try {
            JSONObject root = new JSONObject(json);
            List<Account> accounts = new ArrayList<>();
            JSONArray users = root.getJSONArray("user");
            for (int index = 0; index < users.length(); index++) {
                JSONObject user = users.getJSONObject(index);
                Account account = new Account();
                account.setUname(user.getString("uname"));
                account.setVname(user.getString("vname"));
                account.setPassword(CryptoUtils.decrypt(user.getString("pwd"), key));
                account.setLoginTime(user.optLong("loginTime"));
                account.setLoginType(user.optString("loginType", null));
                account.setAccountType(user.optInt("accountType"));
                accounts.add(account);
            }
            return accounts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJson(List<Account> accounts) {
        try {
            if (accounts != null && accounts.size() > 0) {
                JSONObject root = new JSONObject();
                JSONArray users = new JSONArray();
                for (int index = 0; index < accounts.size(); index++) {
                    JSONObject user = new JSONObject();
                    user.put("uname", accounts.get(index).getUname());
                    user.put("vname", accounts.get(index).getVname());
                    // The password key is the current config file name, which matches what
                    // readAccounts passes to parseAccounts for the same pid.
                    user.put("pwd", CryptoUtils.encrypt(accounts.get(index).getPassword(), configFileName(this.context)));
                    user.put("loginTime", accounts.get(index).getLoginTime());
                    // putOpt leaves out a null loginType, which optString reads back as null.
                    user.putOpt("loginType", accounts.get(index).getLoginType());
                    user.put("accountType", accounts.get(index).getAccountType());
                    users.put(user);
                }
                root.put("user", users);
                return root.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for a null or empty list, or when building the JSON throws.
        return null;
    }
}
