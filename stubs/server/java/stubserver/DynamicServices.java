package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static stubserver.Api.fail;
import static stubserver.Api.me;
import static stubserver.Api.no1;
import static stubserver.Api.obj;
import static stubserver.Api.ok1;
import static stubserver.Api.page;
import static stubserver.Api.s;

/**
 * Posts ("dynamics"): lists, details with comments, likes (once per user), comments, reports,
 * delete (author only) and publishing with pictures (multipart) or an OSS video.
 */
final class DynamicServices {
    private final Data d;

    DynamicServices(StubServer srv) {
        this.d = srv.data;
    }

    void register(Map<String, Api.Service> m) {
        m.put("App.Live.Dynamic", this::list);
        m.put("App.Live.Dynamicsay", this::comments);
        m.put("App.Live.Giveup", r -> {
            Data.User u = me(d, r);
            Data.Dynamic p = post(r.p("photoid"));
            if (!p.likes.add(u.id)) return no1("你已经赞过了");
            return ok1("点赞成功");
        });
        m.put("App.Live.Adddynamicsay", this::comment);
        m.put("App.Live.Report", r -> {
            Data.User u = me(d, r);
            post(r.p("photoid")).reports.add(new String[]{u.id, r.p("type")});
            return ok1("举报成功，我们会尽快处理");
        });
        m.put("App.Live.Deletedynamic", r -> {
            Data.User u = me(d, r);
            Data.Dynamic p = post(r.p("photoid"));
            if (!p.userId.equals(u.id)) return no1("只能删除自己的动态");
            d.dynamics.remove(p);
            return ok1("删除成功");
        });
        m.put("App.Live.Addlivephoto", this::publish);
    }

    private Data.Dynamic post(String id) {
        for (Data.Dynamic p : d.dynamics) if (p.id.equals(id)) return p;
        throw fail("动态不存在");
    }

    Map<String, Object> json(Data.Dynamic p, Data.User viewer) {
        Data.User a = d.users.get(p.userId);
        Map<String, Object> m = Views.user(d, a);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.addtime * 1000);
        List<Object> likers = new ArrayList<>();
        for (String id : p.likes) if (d.users.containsKey(id)) likers.add(Views.user(d, d.users.get(id)));
        m.put("photoid", p.id);
        m.put("province", a.province);
        m.put("isvideo", p.video.isEmpty() ? "0" : "1");
        m.put("video_address", p.video);
        m.put("zancount", s(p.likes.size()));
        m.put("commentcount", s(p.comments.size()));
        m.put("title", p.text);
        m.put("addtime", Data.time(p.addtime));
        m.put("is_zan", viewer != null && p.likes.contains(viewer.id) ? "1" : "0");
        m.put("isfav", viewer != null && d.follows(viewer.id, a.id) ? "1" : "0");
        m.put("imgs", p.imgs);
        m.put("imgs_thumb", p.imgs);
        m.put("month", s(c.get(Calendar.MONTH) + 1));
        m.put("day", s(c.get(Calendar.DAY_OF_MONTH)));
        m.put("zanlist", likers);
        return m;
    }

    /** findid absent: every post; "love": posts of the users I follow; a user id: that user's. 10 a page. */
    private Object list(Http.Req r) {
        Data.User viewer = d.byToken(r.p("token"));
        String find = r.p("findid");
        List<Data.Dynamic> all = new ArrayList<>();
        for (Data.Dynamic p : d.dynamics) {
            if (find.equals("love")) {
                if (viewer == null || !d.follows(viewer.id, p.userId)) continue;
            } else if (!find.isEmpty() && !find.equals("0") && !p.userId.equals(find)) continue;
            all.add(p);
        }
        List<Object> out = new ArrayList<>();
        for (Data.Dynamic p : page(all, r.pInt("page", 1), 10)) out.add(json(p, viewer));
        return Api.list(out);
    }

    /** Newest first, 20 a page. */
    private Object comments(Http.Req r) {
        Data.Dynamic p = post(r.p("photoid"));
        List<Data.Comment> cs = new ArrayList<>(p.comments);
        java.util.Collections.reverse(cs); // the later of two in the same second first
        cs.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        List<Object> out = new ArrayList<>();
        for (Data.Comment c : page(cs, r.pInt("page", 1), 20)) {
            Data.User u = d.users.get(c.userId);
            Map<String, Object> m = Views.user(d, u);
            Data.User to = d.users.get(c.toUserId);
            m.put("id", c.id);
            m.put("cont", c.text);
            m.put("addtime", Data.time(c.addtime));
            m.put("touserid", to == null ? "0" : to.id);
            m.put("tonickname", to == null ? "" : to.nickname);
            out.add(m);
        }
        return Api.list(out);
    }

    private Object comment(Http.Req r) {
        Data.User u = me(d, r);
        Data.Dynamic p = post(r.p("photoid"));
        String text = r.p("cont");
        if (text.isEmpty()) throw fail("评论内容不能为空");
        if (text.length() > 200) throw fail("评论最多200个字");
        Data.Comment c = new Data.Comment();
        c.id = d.seq();
        c.userId = u.id;
        c.toUserId = r.p("touser").isEmpty() ? "0" : r.p("touser");
        c.text = text;
        c.addtime = Data.now();
        p.comments.add(c);
        return ok1("评论成功");
    }

    /** Anchors only. Pictures as parts photolist0..8, or a video already put to OSS (videoadress = its name). */
    private Object publish(Http.Req r) {
        Data.User u = me(d, r);
        if (!u.isAnchorUser()) throw fail("只有主播可以发布动态");
        String text = r.p("cont");
        if (text.isEmpty()) throw fail("请输入内容");
        List<Http.Part> photos = r.filesNamed("photolist");
        String video = r.p("videoadress");
        if (photos.size() > 9) throw fail("最多9张图片");
        Data.Dynamic p = new Data.Dynamic();
        p.id = d.seq();
        p.userId = u.id;
        p.text = text;
        p.addtime = Data.now();
        if (!video.isEmpty()) {
            String key = "static_data/uploaddata/photo/" + video;
            if (!d.uploads.containsKey(key)) throw fail("视频未上传");
            p.video = Data.API + "/" + key;
            p.imgs.add(Data.API + "/img/videocover_" + p.id + ".png");
        } else {
            for (Http.Part f : photos) p.imgs.add(Files.keep(d, f, "post_" + p.id));
        }
        d.dynamics.add(0, p);
        return ok1("发布成功");
    }
}
