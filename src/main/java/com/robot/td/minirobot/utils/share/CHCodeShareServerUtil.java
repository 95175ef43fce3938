/*
 * Shares a program with a nearby phone. It opens a server socket on a free port of the Wi-Fi
 * address, shows a QR code naming that address and port, and answers each HTTP request on a
 * background thread with the program as UTF-8 text. startShare and stop share the static server
 * and dialog: stop dismisses the dialog and closes the socket, which ends the serving thread's
 * accept loop. startShare always calls stop first, so a new share closes the previous one.
 */
package com.robot.td.minirobot.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 分享程序: serves the program over HTTP on the phone's Wi-Fi address and shows a QR code of
 * "RobotMakeStart" + that address (ip:port) for the other phone's scanner.
 */
public class CHCodeShareServerUtil {
    /**
     * Width and height of the QR bitmap in pixels; 400 × 400 gives 160000 pixels.
     */
    private static final int QR_SIZE = 400;
    private static ServerSocket server;
    private static Dialog dialog;

    public static void startShare(final Activity activity, String code) {
        stop();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the connection's int address into dotted text, used both to bind
        // the socket and inside the QR code.
        String ip = Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
        final Bitmap qrCode;
        try {
            // Port 0 lets the system pick a free port, read back by getLocalPort; backlog 50;
            // binding to the Wi-Fi address accepts connections made to that address only.
            server = new ServerSocket(0, 50, InetAddress.getByName(ip));
            qrCode = qrCode("RobotMakeStart" + ip + ":" + server.getLocalPort());
        } catch (IOException | WriterException e) {
            e.printStackTrace();
            // Closes the socket if it was opened before the QR code failed.
            stop();
            Utils.showToast(R.string.share_failed);
            return;
        }
        // The program is encoded once here, and the same bytes answer every request.
        serve(server, code.getBytes(StandardCharsets.UTF_8));
        DialogUtils.showCustomDialog(activity, new DialogUtils.CallBack() {
            @Override
            public void onDialogReady(Dialog d, ViewGroup container) {
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, container);
                ((ImageView) view.findViewById(R.id.iv_qr_code)).setImageBitmap(qrCode);
                view.findViewById(R.id.iv_share_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stop();
                    }
                });
                d.setCancelable(false);
                d.show();
                dialog = d;
            }
        });
    }

    /** Answers every request with the program until the socket is closed. */
    private static void serve(final ServerSocket socket, final byte[] program) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // stop closes the socket, so the next accept throws, the error is logged and this
                // check ends the thread.
                while (!socket.isClosed()) {
                    // try-with-resources closes each client connection after its reply.
                    try (Socket client = socket.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                            // 读完请求头
                        }
                        OutputStream out = client.getOutputStream();
                        // Content-Length counts UTF-8 bytes, not characters, so a program with
                        // non-ASCII text still gets its full length.
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                                + program.length + "\r\n\r\n").getBytes());
                        out.write(program);
                    } catch (IOException e) {
                        LogUtils.debug("share: " + e.getMessage());
                    }
                }
            }
        }, "share").start();
    }

    private static Bitmap qrCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major walk: x = i % 400, y = i / 400, so i = 401 reads the matrix at (1, 1).
            pixels[i] = matrix.get(i % QR_SIZE, i / QR_SIZE) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }

    public static void stop() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            server = null;
        }
    }
}
