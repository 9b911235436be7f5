/*
 * Stand-in of a protocol plug-in (stubs/, not part of the app): the one the vendor's server would
 * list and serve for the CHIC-PI MAX, which the app's ProtocolFactory loads as it loads QKAdapter
 * (the stand-in server lists it in dex/conf/protocols.json with the file chicpi_max_protocol.jar,
 * and the class comes through the class loader's parent).
 *
 * It takes only the name the stand-in scooter's CHIC-PI MAX advertises and builds its commands as
 * QKAdapter does. Its frames, 20 bytes with the XOR check: A1, A2 and A3 go to Qkprotocol's own
 * parsers, which also store the close time and show the alarms, so no frame leaves follow-up work
 * for OtherConfigRespond and every frame returns 0. The preset frames, in the layout of
 * stub.scooter.ScooterStandIn: an A5 per name (3 index, 4..17 ASCII), reported together once the
 * last one (index 11) came; an A4 with the state (3 ride mode 2..4, shown as the name of its
 * button; 4 switch bits F, G, H; 5 speed limit, 6 pitch, 7 steering).
 */
package stub.protocol;

import com.dalnovel.self_balancingscooters.protocol.IFPlatformAngleSetting;
import com.dalnovel.self_balancingscooters.protocol.PresetsCallBack;
import com.dalnovel.self_balancingscooters.protocol.QKAdapter;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.protocol.ScooterCall;
import com.dalnovel.self_balancingscooters.protocol.XORcheck;

import java.nio.charset.StandardCharsets;

public class ChicPiMaxProtocol extends QKAdapter {

    private final String[] names = new String[12];

    @Override
    public boolean isMatch(String scanRecord) {
        return scanRecord != null && scanRecord.startsWith("CHIC-PI MAX");
    }

    @Override
    public String getName() {
        return "CHIC-PI MAX";
    }

    @Override
    public int ParseScooterRespond(byte[] bytes, QkScooterCallback qkCallback, ScooterCall scooterCall,
                                   IFPlatformAngleSetting ifPlatformAngleSet, PresetsCallBack pCallBack) {
        if (bytes.length != 20 || !XORcheck.decryptXOR(bytes)) {
            return 0;
        }
        Qkprotocol parser = Qkprotocol.getInstance();
        switch (bytes[1]) {
            case (byte) 0xA1:
                parser.parseScooterStateRespond(bytes);
                break;
            case (byte) 0xA2:
                parser.parseScooterParameter(bytes);
                break;
            case (byte) 0xA3:
                parser.parseScooterLoad(bytes);
                break;
            case (byte) 0xA5:
                int index = bytes[3];
                if (index < 0 || index > 11) {
                    break;
                }
                int end = 4;
                while (end < 18 && bytes[end] != 0) {
                    end++;
                }
                names[index] = new String(bytes, 4, end - 4, StandardCharsets.US_ASCII);
                if (index == 11 && pCallBack != null) {
                    pCallBack.presetName(names.clone());
                }
                break;
            case (byte) 0xA4:
                if (pCallBack == null) {
                    break;
                }
                int mode = bytes[3];
                pCallBack.presetShowB(mode >= 1 && mode <= 4 && names[7 + mode] != null ? names[7 + mode] : "");
                pCallBack.presetShowC((bytes[5] & 0xFF) + " km/h");
                pCallBack.presetShowD(String.valueOf(bytes[6] & 0xFF));
                pCallBack.presetShowE(String.valueOf(bytes[7] & 0xFF));
                pCallBack.presetIsSwitchF((bytes[4] & 0x01) != 0);
                pCallBack.presetIsSwitchG((bytes[4] & 0x02) != 0);
                pCallBack.PresetIsSwitchH((bytes[4] & 0x04) != 0);
                break;
        }
        return 0;
    }
}
