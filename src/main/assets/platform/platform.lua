plat_url = "http://api.jh669.game.example"
