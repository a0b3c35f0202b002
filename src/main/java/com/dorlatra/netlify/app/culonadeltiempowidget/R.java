package com.dorlatra.netlify.app.culonadeltiempowidget;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int orange = 0x7f0502dd;
        public static int white = 0x7f0502f4;

        private color() {
        }
    }

    public static final class drawable {
        public static int borde_naranja = 0x7f070079;
        public static int clouds_f1 = 0x7f070082;
        public static int clouds_f2 = 0x7f070083;
        public static int culonaazul = 0x7f070097;
        public static int culonaicon = 0x7f070098;
        public static int culonanaranja = 0x7f070099;
        public static int culonarosa = 0x7f07009a;
        public static int culonavioleta = 0x7f07009b;
        public static int efecto_lluvia = 0x7f0700a1;
        public static int efecto_nieve = 0x7f0700a2;
        public static int efecto_nubes = 0x7f0700a3;
        public static int efecto_sol = 0x7f0700a4;
        public static int estrella_culona = 0x7f0700a5;
        public static int estrella_culona_background = 0x7f0700a6;
        public static int estrella_culona_changes = 0x7f0700a7;
        public static int fondo_playa = 0x7f0700a8;
        public static int ic_launcher_background = 0x7f0700b5;
        public static int ic_launcher_foreground = 0x7f0700b6;
        public static int rain = 0x7f070107;
        public static int rain_f1 = 0x7f070108;
        public static int rain_f2 = 0x7f070109;
        public static int snow = 0x7f07010a;
        public static int snow_f1 = 0x7f07010b;
        public static int snow_f2 = 0x7f07010c;
        public static int storm = 0x7f07010d;
        public static int sun_f1 = 0x7f07010e;
        public static int sun_f2 = 0x7f07010f;
        public static int wind = 0x7f070113;

        private drawable() {
        }
    }

    public static final class id {
        public static int ciudad_text_view = 0x7f080075;
        public static int colaborar_text_view = 0x7f08007b;
        public static int efecto_clima_image_view = 0x7f0800b1;
        public static int estrella_culona_image_view = 0x7f0800b8;
        public static int main = 0x7f0800f8;
        public static int temperatura_text_view = 0x7f0801c1;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int widget_culona_horizontal = 0x7f0b006a;
        public static int widget_culona_horizontal_transparente = 0x7f0b006b;
        public static int widget_culona_pequeno = 0x7f0b006c;
        public static int widget_culona_pequeno_transparente = 0x7f0b006d;
        public static int widget_culona_tiempo = 0x7f0b006e;
        public static int widget_culona_tiempo_transparente = 0x7f0b006f;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int estrella_culona = 0x7f0d0000;
        public static int estrella_culona_background = 0x7f0d0001;
        public static int estrella_culona_foreground = 0x7f0d0002;
        public static int estrella_culona_round = 0x7f0d0003;
        public static int ic_launcher = 0x7f0d0004;
        public static int ic_launcher_round = 0x7f0d0005;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_DorlaTraWidget = 0x7f100059;
        public static int Theme_DorlaTraWidget = 0x7f100222;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int mi_widget_info = 0x7f120002;
        public static int widget_info_horizontal = 0x7f120003;
        public static int widget_info_horizontal_transparente = 0x7f120004;
        public static int widget_info_pequeno = 0x7f120005;
        public static int widget_info_pequeno_transparente = 0x7f120006;
        public static int widget_info_tiempo_transparente = 0x7f120007;

        private xml() {
        }
    }
}
