/*
 * Finds services in other installed packages that answer the action JCoreInterface.a_3 and pass a
 * set of checks, and starts a background task through m. access$4600 queries the PackageManager
 * and keeps only candidates that pass both its own filter and a(PackageManager, String).
 * a(Context, long) hands the time and context to a new thread. Log tags and messages come from the
 * z table, which the static block fills once.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;

import java.util.ArrayList;
import java.util.List;

public final class l
{
  /**
   * Indexed by fixed positions as log tags and messages, a permission suffix (z[6]), a metadata
   * key (z[8]) and a class name (z[4]).
   */
  static final String[] z;

  // Decodes the string table: every character is XORed with a repeating five-value key.
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int position = 0;
      do
      {
        int key;
        // position % 5 cycles through the key, so the sixth character (position 5) uses the same
        // key as the first.
        switch (position % 5)
        {
        case 0:
          key = 46;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 2;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 60;
          break;
        }
        chars[position] = (char)(key ^ chars[position]);
        position++;
      } while (position < chars.length);
      decoded[index] = new String(chars).intern();
    }
    z = decoded;
  }

  // Collects the exported, enabled services of other packages that answer the SDK action and pass the check below.
  static List access$4600(Context context)
  {
    cn.jiguang.c.d.c(z[2], z[13]);
    // The result is null, not an empty list, when context is null or the query finds nothing, so
    // callers must check for null. A non-empty query can still give an empty list if every entry
    // is filtered out.
    List<ComponentName> list;
    if (context == null)
    {
      cn.jiguang.c.d.g(z[2], z[11]);
      list = null;
    }
    else
    {
      list = new ArrayList<ComponentName>();
      PackageManager packageManager = context.getPackageManager();
      Intent intent = new Intent();
      intent.setAction(JCoreInterface.a_3);
      List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
      if ((services != null) && (services.size() != 0))
      {
        for (int index = 0; index < services.size(); index++)
        {
          ServiceInfo serviceInfo = services.get(index).serviceInfo;
          String name = serviceInfo.name;
          String packageName = serviceInfo.packageName;
          // A candidate needs non-empty class and package names, must be exported and enabled,
          // must not belong to cn.jiguang.b.a_2.c_2, and must pass a(PackageManager, String);
          // otherwise it is skipped without logging.
          if ((name != null) && (packageName != null) && (!TextUtils.isEmpty(name))
              && (!TextUtils.isEmpty(packageName)) && (serviceInfo.exported) && (serviceInfo.enabled)
              && (!cn.jiguang.b.a_2.c_2.equals(packageName)) && (a(packageManager, packageName)))
          {
            cn.jiguang.c.d.c(z[2], new StringBuilder(z[12]).append(packageName).append("").append(name).append("").toString());
            list.add(new ComponentName(packageName, name));
          }
        }
      }
      else
      {
        list = null;
      }
    }
    return list;
  }

  /**
   * Returns at once, and the work runs on a new thread built from m. If thread creation throws
   * OutOfMemoryError, it is logged and swallowed, so the caller never sees it.
   */
  public static void a(Context context, long time)
  {
    try
    {
      cn.jiguang.c.d.c(z[2], z[14]);
      new Thread(new m(time, context)).start();
    }
    catch (OutOfMemoryError error)
    {
      cn.jiguang.c.d.g(z[2], z[15]);
    }
  }
  
  /**
   * True only if the package holds the permission packageName + z[6] (checkPermission returns 0,
   * PERMISSION_GRANTED), has manifest metadata, has a resolvable service class z[4], and has a
   * metadata string under z[8] of exactly 24 characters. A null manager, an empty name, a missing
   * package or any exception gives false.
   */
  private static boolean a(PackageManager packageManager, String packageName)
  {
    boolean result = true;
    if ((packageManager != null) && (!TextUtils.isEmpty(packageName)))
    {
      try
      {
        int permission = packageManager.checkPermission(packageName + z[6], packageName);
        // Flag 128 is GET_META_DATA. Without it metaData stays null and the check below can never
        // pass.
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
        if ((applicationInfo != null) && (applicationInfo.metaData != null))
        {
          String metaValue = applicationInfo.metaData.getString(z[8]);
          Intent intent = new Intent();
          intent.setClassName(packageName, z[4]);
          List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
          cn.jiguang.c.d.e(z[2], new StringBuilder(z[7]).append(permission).append(z[9]).append(metaValue)
              .append(z[3])
              .append(services == null ? (Object)z[5] : (Object)Integer.valueOf(services.size())).toString());
          // A 24-character value passes, while 23 or 25 characters fail. The early return keeps
          // result at its initial true.
          if ((permission == 0) && (services != null) && (services.size() != 0) && (!TextUtils.isEmpty(metaValue))
              && (metaValue.length() == 24)) {
            return result;
          }
        }
        // Reached when metadata is absent or any condition above fails.
        result = false;
      }
      catch (PackageManager.NameNotFoundException exception)
      {
        cn.jiguang.c.d.g(z[2], new StringBuilder(z[0]).append(packageName).toString());
        result = false;
      }
      catch (Exception exception)
      {
        cn.jiguang.c.d.g(z[2], new StringBuilder(z[1]).append(exception).toString());
        result = false;
      }
    }
    else
    {
      cn.jiguang.c.d.c(z[2], z[10]);
      result = false;
    }
    return result;
  }
}
