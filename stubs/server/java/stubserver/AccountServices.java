/*
 * Serves the account API calls: register maps each call name to a handler, and each handler reads
 * request parameters, checks them against the shared Data (users, captcha codes, SMS codes,
 * tokens), then either throws fail with a message for the app or returns a reply from Views, ok1
 * or obj. A code passes through in order: Imgcode keeps a 4-character captcha per phone, and
 * Smssend needs it in any letter case, drops it and keeps a 6-digit code. Register, Resetpass or a
 * phone Bindphone then drops that code once it matches. App.WebUser.Code shares the Smssend
 * handler.
 */
package stubserver;

import java.util.Base64;
import java.util.Map;

import static stubserver.Api.fail;
import static stubserver.Api.me;
import static stubserver.Api.obj;
import static stubserver.Api.ok1;

/**
 * Log in, register, captcha, SMS codes, password reset, WeChat login, bind phone or WeChat, log
 * out. Codes are remembered per phone; each SMS code is printed as a log line "SMS <phone> <code>"
 * and is used up by the call that accepts it.
 */
final class AccountServices {
    private final Data d;

    AccountServices(StubServer srv) {
        this.d = srv.data;
    }

    void register(Map<String, Api.Service> m) {
        m.put("App.Login.Login", this::login);
        m.put("App.Login.Register", this::registerUser);
        m.put("App.Login.Imgcode", this::imgcode);
        m.put("App.Login.Smssend", r -> {
            sendSms(r);
            return ok1("验证码已发送");
        });
        m.put("App.WebUser.Code", m.get("App.Login.Smssend"));
        m.put("App.Login.Resetpass", this::resetpass);
        m.put("App.Login.Wechatlogin", this::wechatLogin);
        m.put("App.User.LoginOut", r -> {
            me(d, r).token = null;
            return ok1("已退出登录");
        });
        m.put("App.User.Bindphone", this::bind);
    }

    static boolean isPhone(String p) {
        return p.matches("1\\d{10}");
    }

    private Object login(Http.Req r) {
        String phone = r.p("username"), pw = r.p("password");
        if (phone.isEmpty()) throw fail("请输入手机号");
        if (pw.isEmpty()) throw fail("请输入密码");
        Data.User u = d.byPhone(phone);
        if (u == null || !pw.equals(u.password)) throw fail("账号或密码错误");
        if (u.token == null) d.newToken(u);
        return Views.personal(d, u);
    }

    /** The SMS code sent to a phone, if it matches; it is used up. */
    private void useSmsCode(String phone, String code) {
        String sent = d.smsCodes.get(phone);
        if (code.isEmpty()) throw fail("请输入验证码");
        if (sent == null || !sent.equals(code)) throw fail("短信验证码错误");
        d.smsCodes.remove(phone);
    }

    private Object registerUser(Http.Req r) {
        String phone = r.p("phone"), pw = r.p("password"), code = r.p("code");
        if (!isPhone(phone)) throw fail("手机号格式不正确");
        if (d.byPhone(phone) != null) throw fail("该手机号已注册");
        useSmsCode(phone, code);
        if (pw.length() < 6) throw fail("密码至少6位");
        Data.User u = d.addUser(phone, pw, "User" + phone.substring(7));
        d.newToken(u);
        u.balance = 100;
        return Views.personal(d, u);
    }

    private Object imgcode(Http.Req r) {
        String phone = r.p("phone");
        if (!isPhone(phone)) throw fail("手机号格式不正确");
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(chars.charAt(d.random.nextInt(chars.length())));
        d.imgCodes.put(phone, sb.toString());
        return obj("img", Base64.getEncoder().encodeToString(Media.captcha(sb.toString())));
    }

    /**
     * Checks the captcha, then sends (logs) a new 6-digit code. type 1 (register, bind) needs an
     * unused phone, types 2 and 3 (change or reset the password) a registered one.
     */
    private void sendSms(Http.Req r) {
        String phone = r.p("phone"), img = r.p("imgcode"), type = r.p("type");
        if (!isPhone(phone)) throw fail("手机号格式不正确");
        String drawn = d.imgCodes.get(phone);
        if (img.isEmpty() || drawn == null || !drawn.equalsIgnoreCase(img)) throw fail("图形验证码错误");
        if (type.equals("1") && d.byPhone(phone) != null) throw fail("该手机号已注册");
        if ((type.equals("2") || type.equals("3")) && d.byPhone(phone) == null) throw fail("该手机号未注册");
        d.imgCodes.remove(phone);
        String code = String.valueOf(100000 + d.random.nextInt(900000));
        d.smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
    }

    private Object resetpass(Http.Req r) {
        String phone = r.p("phone"), pw = r.p("password"), code = r.p("code");
        Data.User u = d.byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        useSmsCode(phone, code);
        if (pw.length() < 6) throw fail("密码至少6位");
        u.password = pw;
        return ok1("密码已重置");
    }

    private Object wechatLogin(Http.Req r) {
        String unionid = r.p("unionid");
        if (unionid.isEmpty()) throw fail("微信授权失败");
        Data.User u = null;
        for (Data.User x : d.users.values()) if (unionid.equals(x.unionid)) u = x;
        if (u == null) {
            u = d.addUser("", "", r.p("nickname").isEmpty() ? "WeChat user" : r.p("nickname"));
            u.unionid = unionid;
            u.openid = r.p("openid");
            u.wxName = u.nickname;
            u.bindWechat = "1";
            u.bindPhone = "0";
            u.gender = r.p("sex").equals("1") ? "1" : "0";
            if (!r.p("headimgurl").isEmpty()) u.avatarUrl = r.p("headimgurl");
        }
        if (u.token == null) d.newToken(u);
        return Views.personal(d, u);
    }

    /** type "1": bind a phone with its SMS code; type "0": bind a WeChat account. */
    private Object bind(Http.Req r) {
        Data.User u = me(d, r);
        if (r.p("type").equals("1")) {
            String phone = r.p("phone");
            if (!isPhone(phone)) throw fail("手机号格式不正确");
            Data.User other = d.byPhone(phone);
            if (other != null && other != u) throw fail("该手机号已被其他账号绑定");
            useSmsCode(phone, r.p("phonecode"));
            u.phone = phone;
            u.bindPhone = "1";
            return ok1("绑定成功");
        }
        String unionid = r.p("unionid");
        if (unionid.isEmpty()) throw fail("微信授权失败");
        for (Data.User x : d.users.values())
            if (x != u && unionid.equals(x.unionid)) throw fail("该微信已被其他账号绑定");
        u.unionid = unionid;
        u.openid = r.p("openid");
        u.wxName = r.p("nickname");
        u.bindWechat = "1";
        return ok1(u.wxName);
    }
}
