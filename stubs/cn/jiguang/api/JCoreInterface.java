// Stand-in for the JCore SDK (cn.jiguang.api.JCoreInterface): only the intent action that
// cn.jiguang.e.l looks up services by.
package cn.jiguang.api;

public class JCoreInterface {

    /** Action of the push core's service in other apps; none answers it here. */
    public static final String a_3 = "cn.jiguang.api.JCoreInterface.a_3";
}
