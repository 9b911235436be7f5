/*
 * Keeps the app's list of BLE protocol handlers and picks one for a scanned device. On creation it
 * reads a JSON list of protocol entries from the "local_protocols" preference. For each enabled
 * entry it loads a class from a file under the app's files/dex folder and instantiates it as an
 * IProtocol. Lookups walk the list in order and return the first handler whose isMatch accepts the
 * scan record. Protocols can also be added, removed or cleared at runtime.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙协议工厂<br>
 * 此类用于管理IProtocol的列表，并通过BLE扫描到的record名称，查找到合适的协议操作类。<br>
 * 一般一个APP通常只有一个这个协议工厂，用于管理目前支持多个不同协议的系统<br>
 */
public class ProtocolFactory {

    /**********************
     * private members
     ****************************************************************/
    private List<IProtocol> protocols = null;
    /**
     * The single shared factory, created by getFactory.
     */
    private static ProtocolFactory factory = null;
    private Context context;

    private static final String TAG = "ProtocolFactory";

    /**********************
     * constructors
     *****************************************************************/
    private ProtocolFactory(Context context) {
        protocols = new ArrayList<>();
        this.context = context;
        loadAll();
    }
    /** Public APIs ********************************************************/

    /**
     * 清除掉所有注册的协议<br>
     */
    public void clear() {
        if (this.protocols == null) {
            this.protocols = new ArrayList<>();
        }
        this.protocols.clear();
    }

    /**
     * 添加蓝牙协议<br>
     *
     * @param protocol
     */
    public void add(IProtocol protocol) throws ProtocolException {
        if (this.protocols == null)
            throw new ProtocolException("没有相关的蓝牙协议");

        // Names must be unique: a protocol whose getName equals a registered one is rejected, not
        // used as a replacement.
        for (IProtocol p : protocols) {
            if (p.getName().equals(protocol.getName()))
                throw new ProtocolException("蓝牙协议已经存在");
        }
        this.protocols.add(protocol);
    }

    /**
     * 移除某个蓝牙协议<br>
     *
     * @param protocol
     * @return
     */
    public boolean remove(IProtocol protocol) {
        if (this.protocols == null)
            return false;

        return this.protocols.remove(protocol);
    }

    /**
     * 列出所有蓝牙协议<br>
     */
    public List<IProtocol> list() {
        // Returns the live list, not a copy, so changes made by the caller change the factory's
        // protocols.
        return protocols;
    }

    /**
     * 通过record名字获得对应的蓝牙协议类<br>
     *
     * @param record
     * @return
     * @throws ProtocolException
     */
    public IProtocol getProtocolByName(String record) throws ProtocolException {
        if (protocols == null)
            throw new ProtocolException("不存在蓝牙相关协议！");

        // The first match in list order wins, so load order decides between protocols that accept
        // the same record. No match returns null rather than throwing.
        for (IProtocol protocol : protocols) {
            if (protocol.isMatch(record))
                return protocol;
        }

        return null;
    }

    /**
     * 查看某个名称是否存在<br>
     *
     * @param record
     * @return
     */
    public boolean match(String record) {
        if (protocols == null)
            return false;

        for (IProtocol protocol : protocols) {
            if (protocol.isMatch(record))
                return true;
        }

        return false;
    }

    /**
     * 按索引获取IProtocol<br>
     *
     * @param index<br>
     *                   小于0：返回第一个协议<br>
     *                   超出范围：返回最后一个协议<br>
     *                   其他：返回该索引的协议<br>
     */
    public IProtocol getProtocol(int index) throws ProtocolException {
        // Out-of-range indexes are clamped, not rejected: with three protocols, -1 gives element 0
        // and 7 gives element 2. Only an empty list throws.
        if (protocols == null || protocols.size() == 0)
            throw new ProtocolException("不存在蓝牙相关协议！");

        //索引小于零，则返回第一个元素
        if (index < 0) {
            return protocols.get(0);
        }
        //索引大于集合规定范围 则返回最后一个元素
        else if (index > protocols.size() - 1) {
            return protocols.get(protocols.size() - 1);
        }
        return protocols.get(index);
    }

    /**
     * 本地加载所有协议。<br>
     */
    public List<IProtocol> loadAll() {
        if (this.protocols == null) {
            this.protocols = new ArrayList<>();
        }
        // Clearing first means a reload with no stored entries leaves the list empty and returns
        // null instead of the list.
        this.protocols.clear();

        List<ProtocolBLEInfo> infos = getFileList();
        if (infos == null || infos.size() == 0)
            return null;

        for (ProtocolBLEInfo info : infos) {

            // Disabled entries, and entries whose class fails to load, are skipped without error.
            if (!info.getEnable())
                continue;

            IProtocol p = loadProtocol(info.getFileName(), info.getClassName());
            //放入集合
            if (p != null) {
                this.protocols.add(p);
            }
        }
        return this.protocols;
    }

    /** private methods *******************************************************/

    private List<ProtocolBLEInfo> getFileList() {
        // A missing or empty preference yields null, which loadAll treats as no protocols.
        String strList = PrefUtil.getString(context, "local_protocols", "");
        if (strList == null || strList.equals(""))
            return null;

        return JsonUtil.getProtocols(strList);
    }

    /**
     * 读取指定路径的协议文件
     * @param path
     * @param classname
     * @return
     */
    public IProtocol loadProtocol(String path, String classname) {
        // The entry's file name is resolved under the app's files/dex folder; optimized output
        // goes to the private dex1 directory.
        File dexOutputDir = context.getDir("dex1", Context.MODE_PRIVATE);
        String storePath = context.getFilesDir().toString();
        //文件路径
        final String dexPath = storePath + File.separator + "dex" + File.separator + path;

        //jar装载类
        DexClassLoader dexClassLoader = new DexClassLoader(
                dexPath, //要加载的jar包(可以是dex文件，apk)
                dexOutputDir.getAbsolutePath(),//解压后的dex文件缓存路径
                null,
                context.getClassLoader());

        // With the app class loader as parent, the loaded class sees the app's own IProtocol, so
        // the cast can succeed; newInstance needs a public no-argument constructor. Any failure,
        // including a missing file, an unknown class or a class that is not an IProtocol, is
        // logged and returns null.
        try {
            Class<?> clz = dexClassLoader.loadClass(classname);
            return (IProtocol) clz.newInstance();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static ProtocolFactory getFactory(Context context) {
        // Created once with the first context given; later calls ignore their argument, and
        // setContext changes the context for later loads.
        if (factory == null) {
            factory = new ProtocolFactory(context);
        }
        return factory;
    }

}
