package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class p implements v.b {
    final n a;

    p(n outer) {
        this.a = outer;
    }

    @Override
    public synchronized void a(double curX, double curY, double orientation, long curTime, String curFloor) {
        // While a.l is false every call is ignored, and ad is not updated.
        if (this.a.l) {
            this.a.H = 0.4;
            this.a.ad.a(curX, curY, orientation, curTime);
            double[] res = com.baidu.location.indoor.mapversion.a.a.a(this.a.u, curX, curY, orientation, curFloor);
            // Only a result whose first element is exactly 0 is used. From res, [2] is latitude,
            // [1] is longitude, [5] is radius, [6] is direction and [8] is speed.
            if (res != null && res[0] != -1.0d && res[0] == 0.0d) {
                this.a.G = res[2];
                this.a.F = res[1];
                // Keep the history bounded
                if (this.a.K.size() > 50) {
                    // The list is dropped whole rather than trimmed. The 52nd add finds 51
                    // entries, clears them and leaves one.
                    this.a.K.clear();
                }
                this.a.K.add(this.a.new i(v.a().b(), curX, orientation, curY));
                this.a.s++;
                try {
                    BDLocation drLoc = new BDLocation();
                    drLoc.setLocType(161);
                    drLoc.setLatitude(res[2]);
                    drLoc.setLongitude(res[1]);
                    drLoc.setDirection((float) orientation);
                    Date date = new Date();
                    drLoc.setTime(this.a.b.format(date));
                    drLoc.setFloor(this.a.u);
                    drLoc.setBuildingID(this.a.v);
                    drLoc.setBuildingName(this.a.x);
                    drLoc.setParkAvailable(this.a.A);
                    drLoc.setIndoorLocMode(true);
                    if (this.a.R) {
                        drLoc.setRadius(8.0f);
                    } else {
                        drLoc.setRadius(15.0f);
                    }
                    drLoc.setFusionLocInfo("res", res);
                    drLoc.setRadius((float) res[5]);
                    drLoc.setDirection((float) res[6]);
                    drLoc.setSpeed((float) res[8]);
                    drLoc.setNetworkLocationType("dr");
                    // The "dr2" copy goes either to T, when T exists and reports c(), or to
                    // a.a(). The "dr" original is used only for the check below.
                    BDLocation dr2Loc = new BDLocation(drLoc);
                    dr2Loc.setNetworkLocationType("dr2");
                    if (this.a.T != null && this.a.T.c()) {
                        this.a.T.a(dr2Loc);
                    } else {
                        this.a.a(dr2Loc, 21);
                    }
                    // If this check returns false, a.d() runs after the copy has already been
                    // dispatched.
                    if (!this.a.ad.a(drLoc, res[5], "dr")) {
                        this.a.d();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
