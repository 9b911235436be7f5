package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class p implements v.b {
    final n a_4;

    p(n outer) {
        this.a_4 = outer;
    }

    @Override
    public synchronized void a(double curX, double curY, double orientation, long curTime, String curFloor) {
        // While a_4.l is false every call is ignored, and ad is not updated.
        if (this.a_4.l) {
            this.a_4.H = 0.4;
            this.a_4.ad.a(curX, curY, orientation, curTime);
            double[] res = com.baidu.location.indoor.mapversion.a.a.a(this.a_4.u, curX, curY, orientation, curFloor);
            // Only a result whose first element is exactly 0 is used. From res, [2] is latitude,
            // [1] is longitude, [5] is radius, [6] is direction and [8] is speed.
            if (res != null && res[0] != -1.0d && res[0] == 0.0d) {
                this.a_4.G = res[2];
                this.a_4.F = res[1];
                // Keep the history bounded
                if (this.a_4.K.size() > 50) {
                    // The list is dropped whole rather than trimmed. The 52nd add finds 51
                    // entries, clears them and leaves one.
                    this.a_4.K.clear();
                }
                this.a_4.K.add(this.a_4.new i(v.a().b(), curX, orientation, curY));
                this.a_4.s++;
                try {
                    BDLocation buffDRLoc2 = new BDLocation();
                    buffDRLoc2.setLocType(161);
                    buffDRLoc2.setLatitude(res[2]);
                    buffDRLoc2.setLongitude(res[1]);
                    buffDRLoc2.setDirection((float) orientation);
                    Date date = new Date();
                    buffDRLoc2.setTime(this.a_4.b_3.format(date));
                    buffDRLoc2.setFloor(this.a_4.u);
                    buffDRLoc2.setBuildingID(this.a_4.v_2);
                    buffDRLoc2.setBuildingName(this.a_4.x);
                    buffDRLoc2.setParkAvailable(this.a_4.A);
                    buffDRLoc2.setIndoorLocMode(true);
                    if (this.a_4.R) {
                        buffDRLoc2.setRadius(8.0f);
                    } else {
                        buffDRLoc2.setRadius(15.0f);
                    }
                    buffDRLoc2.setFusionLocInfo("res", res);
                    buffDRLoc2.setRadius((float) res[5]);
                    buffDRLoc2.setDirection((float) res[6]);
                    buffDRLoc2.setSpeed((float) res[8]);
                    buffDRLoc2.setNetworkLocationType("dr");
                    // The "dr2" copy goes either to T, when T exists and reports c(), or to
                    // access$5000. The "dr" original is used only for the check below.
                    BDLocation buffDRLoc3 = new BDLocation(buffDRLoc2);
                    buffDRLoc3.setNetworkLocationType("dr2");
                    if (this.a_4.T != null && this.a_4.T.c()) {
                        this.a_4.T.a(buffDRLoc3);
                    } else {
                        n.access$5000(this.a_4, buffDRLoc3, 21);
                    }
                    // If this check returns false, a_4.d() runs after the copy has already been
                    // dispatched.
                    if (!n.e.access$4200(this.a_4.ad, buffDRLoc2, res[5], "dr")) {
                        this.a_4.d();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
