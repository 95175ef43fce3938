// The block page's own script: the robot's blocks, their run code (JavaScript, calling the bridge
// jsCallJavaInterface) and upload code (Lua, the robot runtime's functions), and the functions Java calls.
// RobotBlocks(window, Blockly, javascriptGenerator, luaGenerator, toolbox -> workspace) returns the page.
var RobotBlocks = function (win, B, js, lua, makeWorkspace) {
    var bridge = win.jsCallJavaInterface;
    var PORTS = [['A', 'A'], ['B', 'B'], ['C', 'C']];
    var SENSORS = [['microphone', '0'], ['sensor 1', '1'], ['sensor 2', '2'], ['gyro X', '3'], ['gyro Y', '4'],
        ['gyro angle', '5'], ['sensor 4', '6']];
    var LUA_SENSORS = ["getMicValue()", "distanceSensor('1')", "distanceSensor('2')", "gyro('x')", "gyro('y')",
        "gyro('a')", "ultrasound()"];
    function list(codes) { return codes.split(' ').map(function (c) { return [c, c]; }); }
    function dd(name, options) { return {type: 'field_dropdown', name: name, options: options}; }
    function val(name, check) { return {type: 'input_value', name: name, check: check}; }
    // Each block: [type, colour, message, args, run code, Lua code, output type]; code functions get
    // (block, generator, value of input) and return a statement, or an expression for output blocks.
    var blocks = [
        ['robot_motor', 20, 'motor %1 %2 speed %3', [dd('PORT', PORTS), dd('DIR', [['forward', '1'], ['backward', '-1']]),
            val('SPEED', 'Number')],
            function (b, g, v) { return 'await R.motor(' + port(b, g) + ', ' + b.getFieldValue('DIR') + ', ' + v('SPEED') + ');'; },
            function (b, g, v) { return 'motorAction(' + port(b, g) + ', ' + b.getFieldValue('DIR') + ', ' + v('SPEED') + ')'; }],
        ['robot_motor_stop', 20, 'stop motor %1', [dd('PORT', PORTS)],
            function (b, g) { return 'await R.motor(' + port(b, g) + ', 1, 0);'; },
            function (b, g) { return 'motorStop(' + port(b, g) + ')'; }],
        ['robot_wait', 20, 'wait %1 ms', [val('MS', 'Number')],
            function (b, g, v) { return 'await R.wait(' + v('MS') + ');'; },
            function (b, g, v) { return 'sleep(' + v('MS') + ')'; }],
        ['robot_wait_until', 20, 'wait until %1', [val('COND', 'Boolean')],
            function (b, g, v) { return 'while (!(' + v('COND', 'false') + ')) await R.wait(50);'; },
            function (b, g, v) { return 'while not (' + v('COND', 'false') + ') do sleep(50) end'; }],
        ['robot_sensor', 20, '%1', [dd('SENSOR', SENSORS)],
            function (b) { return 'R.sensor(' + b.getFieldValue('SENSOR') + ')'; },
            function (b) { return LUA_SENSORS[b.getFieldValue('SENSOR')]; }, 'Number'],
        ['robot_show_text', 160, 'show text %1', [val('TEXT')], call('showText', 'TEXT'), luaCall('showText', 'TEXT')],
        ['robot_show_score', 160, 'show score %1 : %2', [val('A', 'Number'), val('B', 'Number')],
            function (b, g, v) { return 'await R.call("showScore", Number(' + v('A') + '), Number(' + v('B') + '));'; },
            function (b, g, v) { return 'showScore(' + v('A') + ', 1)\nshowScore(' + v('B') + ', 2)'; }],
        ['robot_display_text', 160, 'robot display text %1', [val('TEXT')], call('displayText', 'TEXT'), none],
        ['robot_display_symbol', 160, 'robot display symbol', [],
            function (b) { return 'await R.call("displaySymbol", "' + bits(b) + '");'; }, none],
        ['robot_say', 300, 'say %1', [val('TEXT')], call('say', 'TEXT'), luaCall('say', 'TEXT')],
        ['robot_play_sound', 300, 'play sound %1', [dd('CODE', list('applause bell horn laugh'))],
            call('playSound'), luaCall('playSound')],
        ['robot_play_gamut', 300, 'play note %1', [dd('CODE', list('C4 D4 E4 F4 G4 A4 B4 C5'))],
            call('playGamut'), luaCall('gamut')],
        ['robot_bgm_start', 300, 'start music %1', [dd('CODE', list('music1 music2 music3'))], call('bgmStart'), luaCall('bgmStart')],
        ['robot_bgm_end', 300, 'stop music', [],
            function () { return 'await R.call("bgmEnd");'; }, function () { return 'bgmEnd()'; }],
        ['robot_recording', 300, 'play recording', [],
            function () { return 'await R.call("recording", "recorderFile.mp4");'; },
            function () { return "recording('recorderFile.mp4')"; }],
        ['robot_play_movie', 300, 'play video %1', [{type: 'field_input', name: 'CODE', text: ''}],
            call('playMovie'), luaCall('playMovie')]
    ];
    // A bridge call with a text input (name) or the CODE field.
    function call(fn, name) {
        return function (b, g, v) {
            return 'await R.call("' + fn + '", ' + (name ? 'String(' + v(name, '""') + ')' : g.quote_(b.getFieldValue('CODE'))) + ');';
        };
    }
    function luaCall(fn, name) {
        return function (b, g, v) { return fn + '(' + (name ? v(name, '""') : g.quote_(b.getFieldValue('CODE'))) + ')'; };
    }
    function port(b, g) { return g.quote_(b.getFieldValue('PORT')); }
    function none() { return ''; }
    function bits(b) {
        var s = '';
        for (var i = 0; i < 25; i++) s += b.getFieldValue('B' + i) === 'TRUE' ? '1' : '0';
        return s;
    }
    blocks.forEach(function (d) {
        var json = {type: d[0], colour: d[1], message0: d[2], args0: d[3], inputsInline: true};
        if (d[0] === 'robot_display_symbol') {
            for (var i = 0; i < 25; i++) {
                if (i % 5 === 0) json.args0.push({type: 'input_end_row'});
                json.args0.push({type: 'field_checkbox', name: 'B' + i});
            }
            json.message0 += json.args0.map(function (a, k) { return ' %' + (k + 1); }).join('');
        }
        if (d[6]) json.output = d[6]; else json.previousStatement = json.nextStatement = null;
        B.defineBlocksWithJsonArray([json]);
        [[js, d[4]], [lua, d[5]]].forEach(function (p) {
            var g = p[0];
            g.forBlock[d[0]] = function (b) {
                var code = p[1](b, g, function (name, empty) { return g.valueToCode(b, name, 99) || empty || '0'; });
                return d[6] ? [code, 0] : code && code + '\n';
            };
        });
    });
    // Number, text, video and variable-name inputs go through prompt(type, default): Java answers
    // 'number' with its number picker, 'text' (dialog type 1, the answer in “ ”) and 'variable' (type 2)
    // with its name dialog, 'video' with the video pick (the key "🎬title").
    Object.getPrototypeOf(B.FieldNumber.prototype).showEditor_ = function () {
        var type = this instanceof B.FieldNumber ? 'number' : this.name === 'CODE' ? 'video' : 'text';
        var v = win.prompt(type, String(this.getValue()).replace(/^“(.*)”$/, '$1'));
        if (v != null) this.setValue(v);
    };
    B.dialog.setPrompt(function (message, value, done) { done(win.prompt('variable', value)); });

    function shadow(type, field, value) { var f = {}; f[field] = value; return {shadow: {type: type, fields: f}}; }
    var num = function (n) { return shadow('math_number', 'NUM', n); };
    var txt = {TEXT: shadow('text', 'TEXT', 'hello')};
    var inputs = {robot_motor: {SPEED: num(6)}, robot_wait: {MS: num(1000)}, robot_show_text: txt,
        robot_display_text: txt, robot_say: txt, robot_show_score: {A: num(0), B: num(0)},
        math_arithmetic: {A: num(1), B: num(1)}, controls_repeat_ext: {TIMES: num(10)},
        math_random_int: {FROM: num(1), TO: num(100)}};
    function category(name, colour, types) {
        return {kind: 'category', name: name, colour: colour, contents: types.split(' ').map(function (t) {
            return {kind: 'block', type: t, inputs: inputs[t]};
        })};
    }
    var toolbox = {kind: 'categoryToolbox', contents: [
        category('Robot', 20, 'robot_motor robot_motor_stop robot_wait robot_wait_until robot_sensor'),
        category('Screen', 160, 'robot_show_text robot_show_score robot_display_text robot_display_symbol'),
        category('Sound', 300, 'robot_say robot_play_sound robot_play_gamut robot_bgm_start robot_bgm_end robot_recording robot_play_movie'),
        category('Logic', 210, 'controls_if logic_compare logic_operation logic_negate logic_boolean'),
        category('Loops', 120, 'controls_repeat_ext controls_whileUntil controls_for'),
        category('Math', 230, 'math_number math_arithmetic math_random_int'),
        category('Text', 160, 'text text_join'),
        {kind: 'category', name: 'Variables', colour: 330, custom: 'VARIABLE'}]};
    var ws = makeWorkspace(toolbox);

    // Running: the program as async JavaScript. Motors go out in the control screen's command frame
    // (MyApplication.currentCommand with packetOffset 1: FF FE 09 01 02, axes A B C at 5..7 (-12..12),
    // mode bytes 8..11, 00, FD FC), as signed bytes through onControlDataUpdate.
    var frame = [-1, -2, 9, 1, 2, 0, 0, 0, 0, 0, 0, 0, -3, -4];
    var sensors = [0, 0, 0, 0, 0, 0, 0], runs = 0, mic = false, STOP = {};
    js.INFINITE_LOOP_TRAP = 'await R.wait(0);\n';
    function runner(id) {
        function live() { if (id !== runs) throw STOP; }
        var R = {
            wait: function (ms) {
                live();
                return new Promise(function (ok) { win.setTimeout(ok, ms); }).then(live);
            },
            call: function (fn) {
                live();
                bridge[fn].apply(bridge, [].slice.call(arguments, 1));
                return R.wait(0);
            },
            motor: function (port, dir, speed) {
                frame[5 + 'ABC'.indexOf(port)] = Math.max(-12, Math.min(12, Math.round(dir * speed)));
                return R.call('onControlDataUpdate', frame.slice());
            },
            sensor: function (i) {
                if (!i && !mic) {
                    mic = true;
                    bridge.getMicValue();
                }
                return sensors[i];
            }
        };
        return R;
    }
    function xml() { return B.Xml.domToText(B.Xml.workspaceToDom(ws, true)); }
    function luaCode() { return lua.workspaceToCode(ws); }
    function stop() {
        runs++;
        mic = false;
        frame.fill(0, 5, 12);
        bridge.stopBtnOnClick();
    }
    // Java's Open gets the saved text Base64'd (URL-safe), or a catalogue text URL-encoded first.
    function unpack(s) {
        for (var n = 0; n < 4 && s.trim()[0] !== '<'; n++) {
            s = /%[0-9a-f]{2}/i.test(s) ? decodeURIComponent(s) : new TextDecoder().decode(Uint8Array.from(
                atob(s.trim().replace(/-/g, '+').replace(/_/g, '/')), function (c) { return c.charCodeAt(0); }));
        }
        return s;
    }
    win.FileHelper = {
        LoadingStart: function () { ws.clear(); },
        Open: function (code) {
            ws.clear();
            B.Xml.domToWorkspace(B.utils.xml.textToDom(unpack(code)), ws);
        }
    };
    win.showBlockCode = function () { bridge.onShowBlockCode(luaCode()); };
    win.shareBlock = function () { bridge.onShareBlock(xml()); };
    win.uploadBlockCode = function () { bridge.onUploadBlockCode(luaCode()); };
    win.clickStopAllBtn = stop;
    win.BlockDefinition = {setSensorValue: function (s) { sensors = s.split('#').map(Number); }};
    return {
        workspace: ws,
        back: function () { bridge.onBack(); },
        more: function () { bridge.moreBtnOnClick(); },
        save: function () { bridge.onSaveCode(xml()); },
        stop: stop,
        run: function () {
            var code = xml(), id = ++runs;
            bridge.runBtnOnClick();
            bridge.onRunCode(code);
            var AsyncFunction = Object.getPrototypeOf(async function () {}).constructor;
            return new AsyncFunction('R', js.workspaceToCode(ws))(runner(id)).catch(function (e) {
                if (e !== STOP) throw e;
            });
        }
    };
};
if (typeof module === 'object') module.exports = RobotBlocks;
